/*
 * Declares the contract for the transport layer: a caller builds a ServerRequest, passes it to
 * execute with an InterruptMonitor, and gets back a Response with status, range support, length,
 * body stream, headers and etag. The other methods answer per-request questions about buffer size,
 * hash checking, HEAD support, slice count and which FileDownloaderType to use, and disconnect
 * takes a Response back. Because the interface extends Closeable, each concrete implementation
 * must also provide close().
 */
package com.tonyodev.fetch2core;

import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Contract that turns server requests into responses; it is Closeable so implementations can
 * release what they hold.
 */
public interface Downloader<T, R> extends Closeable {
    /**
     * Declared to throw both IOException and JSONException, so any caller must handle or pass on
     * both; the monitor is handed to the implementation together with the request.
     */
    Response execute(ServerRequest request, InterruptMonitor monitor) throws IOException, JSONException;

    /**
     * Takes the Response rather than the request; a Response keeps both its input stream and the
     * request it answers, so an implementation can reach either here.
     */
    void disconnect(Response response);

    int getRequestBufferSize(ServerRequest request);

    boolean verifyContentHash(ServerRequest request, String hash);

    boolean getHeadRequestMethodSupported(ServerRequest request);

    /**
     * Returns a boxed Integer, so an implementation may return null instead of a count.
     */
    Integer getFileSlicingCount(ServerRequest request, long contentLength);

    Set<FileDownloaderType> getRequestSupportedFileDownloaderTypes(ServerRequest request);

    /**
     * Returns one mode chosen from the given set of SEQUENTIAL or PARALLEL.
     */
    FileDownloaderType getRequestFileDownloaderType(ServerRequest request, Set<? extends FileDownloaderType> supportedModes);

    /**
     * Request value: every field is final and set once in the constructor.
     */
    class ServerRequest {
        private final int id;
        private final String url;
        private final Map<String, String> headers;
        private final String file;
        private final Uri fileUri;
        private final String tag;
        private final long fileSize;
        private final String requestMethod;
        private final Extras extras;
        private final boolean allowRedirect;
        private final String redirectUrl;
        private final int groupId;

        public final int getId() {
            return this.id;
        }

        public final String getUrl() {
            return this.url;
        }

        public final Map<String, String> getHeaders() {
            return this.headers;
        }

        public final String getFile() {
            return this.file;
        }

        public final Uri getFileUri() {
            return this.fileUri;
        }

        public final String getTag() {
            return this.tag;
        }

        public final long getFileSize() {
            return this.fileSize;
        }

        public final String getRequestMethod() {
            return this.requestMethod;
        }

        public final Extras getExtras() {
            return this.extras;
        }

        /**
         * Returns the group id.
         */
        public final int getGroupId() {
            return this.groupId;
        }

        /**
         * Arguments are positional and assigned one-to-one to the fields of the same name, so
         * swapping two of the String parameters (url, file, tag, requestMethod, redirectUrl) still
         * compiles but mixes their values.
         */
        public ServerRequest(int id, String url, Map<String, String> headers, String file,
                       Uri fileUri, String tag, long fileSize,
                       String requestMethod, Extras extras,
                       boolean allowRedirect, String redirectUrl, int groupId) {
            this.id = id;
            this.url = url;
            // The headers map is kept as the same reference, not copied, so later changes the
            // caller makes to it are visible through getHeaders.
            this.headers = headers;
            this.file = file;
            this.fileUri = fileUri;
            this.tag = tag;
            this.fileSize = fileSize;
            this.requestMethod = requestMethod;
            this.extras = extras;
            this.allowRedirect = allowRedirect;
            this.redirectUrl = redirectUrl;
            this.groupId = groupId;
        }
    }

    /**
     * Response holding the status, body stream and the request it answers; every field is set once
     * in the constructor.
     */
    class Response {
        private final int code;
        private final boolean acceptsRanges;
        /**
         * Held as a long, so lengths above the int range of about 2 GB fit.
         */
        private final long contentLength;
        private final InputStream inputStream;
        private final ServerRequest request;
        private final String hash;
        private final Map<String, List<String>> responseHeaders;
        private final boolean chunked;
        private final String etag;

        public final int getCode() {
            return this.code;
        }

        public final boolean getAcceptsRanges() {
            return this.acceptsRanges;
        }

        public final long getContentLength() {
            return this.contentLength;
        }

        public final InputStream getInputStream() {
            return this.inputStream;
        }

        public final ServerRequest getRequest() {
            return this.request;
        }

        public final String getHash() {
            return this.hash;
        }

        public final Map<String, List<String>> getResponseHeaders() {
            return this.responseHeaders;
        }

        public final boolean isChunked() {
            return this.chunked;
        }

        public final String getEtag() {
            return this.etag;
        }

        /**
         * The headers parameter accepts any map whose values are a List subtype, for example
         * Map<String, ArrayList<String>>, which is why the assignment below needs a cast to the
         * field's type.
         */
        public Response(int statusCode, boolean acceptsRanges, long contentLength,
                        InputStream inputStream, ServerRequest request,
                        String hash, Map<String, ? extends List<String>> responseHeaders,
                        boolean chunked, String etag) {
            // The statusCode parameter is stored in the code field that getCode returns.
            this.code = statusCode;
            this.acceptsRanges = acceptsRanges;
            this.contentLength = contentLength;
            this.inputStream = inputStream;
            this.request = request;
            this.hash = hash;
            // Unchecked cast of the caller's map; it is stored as given, so later changes by the
            // caller show through here.
            this.responseHeaders = (Map<String, List<String>>) (Map) responseHeaders;
            this.chunked = chunked;
            this.etag = etag;
        }
    }

    /**
     * Modes returned by getRequestSupportedFileDownloaderTypes(request) and passed to
     * getRequestFileDownloaderType(request, set).
     */
    enum FileDownloaderType {
        SEQUENTIAL,
        PARALLEL
    }
}
