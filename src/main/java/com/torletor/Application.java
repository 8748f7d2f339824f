package com.torletor;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2core.Downloader;
import com.torletor.util.DownloadConfig;
import com.torletor.util.FetchNotificationManager;

import okhttp3.OkHttpClient;

/**
 * Holds the app-wide names and configures the default download queue once at start.
 */
public class Application extends android.app.Application {

    public static String subscriptionSku = "remove_ads";
    /**
     * The download folder under external storage.
     */
    public static String folderName = "VideoDownloader";

    @Override
    public void onCreate() {
        super.onCreate();
        Fetch.Impl.setDefaultInstanceConfiguration(this, new DownloadConfig(new OkHttpClient(), Downloader.FileDownloaderType.PARALLEL),
                new FetchNotificationManager(this));
    }
}
