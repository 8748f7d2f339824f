// Stand-in for the download queue library's OkHttp downloader: runs requests on an OkHttpClient.
package com.tonyodev.b;

import com.tonyodev.a.e;
import com.tonyodev.a.r;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloader over OkHttp. a(request, monitor) runs the call and hands back the open body; the
 * caller reads it and closes it through a(response).
 */
public class a_2 implements e<OkHttpClient, Request> {
    private final OkHttpClient a;
    private final e.a_2 b;

    public a_2(OkHttpClient client, e.a_2 fileDownloaderType) {
        this.a = client;
        this.b = fileDownloaderType;
    }

    /**
     * Runs the request; returns null when the monitor already reports an interruption. A network
     * failure is thrown as a RuntimeException whose cause is the IOException.
     */
    @Override
    public e.b_2 a(e.c_2 request, r monitor) {
        if (monitor != null && monitor.a()) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(request.b());
        builder.method(request.h() != null ? request.h() : "GET", null);
        Map<String, String> headers = request.c();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Response response;
        try {
            response = this.a.newCall(builder.build()).execute();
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
        return new e.b_2(code, acceptsRanges, contentLength, stream, request, "",
                responseHeaders, chunked, response.header("ETag", ""));
    }

    /**
     * Closes the body stream, which releases the connection.
     */
    @Override
    public void a(e.b_2 response) {
        InputStream stream = response != null ? response.d() : null;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public int a(e.c_2 request) {
        return 8192;
    }

    @Override
    public boolean a(e.c_2 request, String hash) {
        return true;
    }

    @Override
    public boolean b(e.c_2 request) {
        return false;
    }

    @Override
    public Integer a(e.c_2 request, long length) {
        return null;
    }

    @Override
    public Set<e.a_2> c(e.c_2 request) {
        return Collections.unmodifiableSet(EnumSet.of(this.b));
    }

    @Override
    public e.a_2 a(e.c_2 request, Set<? extends e.a_2> supportedModes) {
        return this.b;
    }

    /**
     * Drops the client's idle connections; the client itself stays usable.
     */
    @Override
    public void close() {
        this.a.connectionPool().evictAll();
    }
}
