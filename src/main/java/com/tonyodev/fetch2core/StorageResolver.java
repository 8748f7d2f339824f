/*
 * Contract for file work on the download target: creating, deleting, preallocating, renaming and
 * checking files, choosing the directory for a request's parallel download, and opening an output
 * wrapper for a request. DefaultImpls holds the static helper that fills in omitted default
 * arguments for createFile.
 */
package com.tonyodev.fetch2core;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface StorageResolver {
    String createFile(String path, boolean increment) throws Throwable;

    boolean deleteFile(String path);

    boolean preAllocateFile(String path, long length) throws Throwable;

    boolean renameFile(String oldPath, String newPath) throws FileNotFoundException;

    boolean fileExists(String path);

    String getDirectoryForFileDownloaderTypeParallel(Downloader.ServerRequest request);

    OutputResourceWrapper getRequestOutputResourceWrapper(Downloader.ServerRequest request) throws IOException;

    final class DefaultImpls {
        // Default-argument overload.
        public static String createFile(StorageResolver storage, String path, boolean increment, int mask, Object handler) throws Throwable {
            // A non-null handler marks a super call, which this overload rejects.
            if(handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createFile");
            } else {
                // Bit 2 of mask marks increment as omitted, so it defaults to false.
                if((mask & 2) != 0) {
                    increment = false;
                }

                // Either way the call reaches the resolver's own createFile, with increment as
                // given or as false.
                return storage.createFile(path, increment);
            }
        }
    }
}
