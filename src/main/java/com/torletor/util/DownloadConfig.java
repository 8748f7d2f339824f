/*
 * Customizes the fetch library's OkHttp downloader so the library's per-request hooks always get
 * fixed answers: parallel mode, 20 slices and an 8192-byte buffer. The request argument is never
 * consulted, and execute passes straight through to the parent.
 */
package com.torletor.util;

import com.tonyodev.fetch2core.Downloader.FileDownloaderType;
import com.tonyodev.fetch2core.Downloader.Response;
import com.tonyodev.fetch2core.Downloader.ServerRequest;
import com.tonyodev.fetch2core.InterruptMonitor;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.util.Set;

import okhttp3.OkHttpClient;

public class DownloadConfig extends OkHttpDownloader {


    public DownloadConfig(OkHttpClient httpClient, FileDownloaderType fileDownloaderType) {
        super(httpClient, fileDownloaderType);
    }

    @Override
    public int getRequestBufferSize(ServerRequest request) {
        // The same size is used for every request.
        return 8192;
    }

    @Override
    public Response execute(ServerRequest request, InterruptMonitor interruptMonitor) {
        return super.execute(request, interruptMonitor);
    }

    @Override
    public FileDownloaderType getRequestFileDownloaderType(ServerRequest request, Set<? extends FileDownloaderType> suggestedModes) {
        // The suggested modes are ignored, so PARALLEL is returned even when the set does not
        // contain it.
        return FileDownloaderType.PARALLEL;
    }

    @Override
    public Integer getFileSlicingCount(ServerRequest request, long contentLength) {
        // Returns 20 whatever the contentLength.
        return 20;
    }


}
