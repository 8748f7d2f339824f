// Stand-in for the download queue library's OkHttp downloader: runs requests on an OkHttpClient.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.InterruptMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Downloader over OkHttp. execute(request, monitor) runs the call and hands back the open body;
 * the caller reads it and closes it through disconnect(response).
 */
public class OkHttpDownloader implements Downloader<OkHttpClient, Request> {
    private final OkHttpClient client;
    private final FileDownloaderType fileDownloaderType;

    public OkHttpDownloader(OkHttpClient client, FileDownloaderType fileDownloaderType) {
        this.client = client;
        this.fileDownloaderType = fileDownloaderType;
    }

    /**
     * Runs the request; returns null when the monitor already reports an interruption. A network
     * failure is thrown as a RuntimeException whose cause is the IOException.
     */
    @Override
    public Downloader.Response execute(ServerRequest request, InterruptMonitor monitor) {
        if (monitor != null && monitor.isInterrupted()) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        builder.method(request.getRequestMethod() != null ? request.getRequestMethod() : "GET", null);
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        okhttp3.Response response;
        try {
            response = this.client.newCall(builder.build()).execute();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        int code = response.code();
        ResponseBody body = response.body();
        long contentLength = body != null ? body.contentLength() : -1L;
        InputStream stream = body != null ? body.byteStream() : null;
        boolean acceptsRanges = code == 206
                || "bytes".equalsIgnoreCase(response.header("Accept-Ranges"));
        boolean chunked = "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
        Map<String, List<String>> responseHeaders = response.headers().toMultimap();
        return new Downloader.Response(code, acceptsRanges, contentLength, stream, request, "",
                responseHeaders, chunked, response.header("ETag", ""));
    }

    /**
     * Closes the body stream, which releases the connection.
     */
    @Override
    public void disconnect(Downloader.Response response) {
        InputStream stream = response != null ? response.getInputStream() : null;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public int getRequestBufferSize(ServerRequest request) {
        return 8192;
    }

    @Override
    public boolean verifyContentHash(ServerRequest request, String hash) {
        return true;
    }

    @Override
    public boolean getHeadRequestMethodSupported(ServerRequest request) {
        return false;
    }

    @Override
    public Integer getFileSlicingCount(ServerRequest request, long contentLength) {
        return null;
    }

    @Override
    public Set<FileDownloaderType> getRequestSupportedFileDownloaderTypes(ServerRequest request) {
        return Collections.unmodifiableSet(EnumSet.of(this.fileDownloaderType));
    }

    @Override
    public FileDownloaderType getRequestFileDownloaderType(ServerRequest request,
                                                           Set<? extends FileDownloaderType> supportedModes) {
        return this.fileDownloaderType;
    }

    /**
     * Drops the client's idle connections; the client itself stays usable.
     */
    @Override
    public void close() {
        this.client.connectionPool().evictAll();
    }
}
