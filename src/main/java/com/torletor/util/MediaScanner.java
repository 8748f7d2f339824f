/*
 * Has one file indexed by the platform media scanner and notifies content observers of the result.
 * scanFile creates a client and connects it; the connected callback scans the path. When the scan
 * completes, the client notifies the resolver for the returned URI, or starts a second scan
 * through the static helper if no URI came back, and then disconnects. Each call uses its own
 * client and connection.
 */
package com.torletor.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner {

    public static void scanFile(Context context, String path) {
        new MediaScanClient(path, context).startScan();
    }

    private static final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        private final String filePath;
        private final MediaScannerConnection connection;
        public final Context context;

        public MediaScanClient(String filePath, Context context) {
            this.filePath = filePath;
            this.context = context;
            // Passing this registers the client for both the connected and the completed
            // callbacks.
            connection = new MediaScannerConnection(context, this);
        }

        public void startScan() {
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            connection.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (uri != null) {
                try {
                    // notifyChange with no observer to skip tells every observer registered for
                    // this URI to re-query; any exception is ignored.
                    context.getContentResolver().notifyChange(uri, null);
                } catch (Exception ignored) {
                }
            } else {
                // No URI from the connection scan, retry with the static scanner
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                        new ScanListener());
            }
            // Disconnects after either branch; the retry runs on its own connection, so it is not
            // affected.
            connection.disconnect();
        }


        class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (uri != null) {
                    try {
                        context.getContentResolver().notifyChange(uri, null);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
