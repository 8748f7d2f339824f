package com.tonyodev.a;

import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Contract that turns c_2 requests into b_2 responses; it is Closeable so implementations can
 * release what they hold.
 */
public interface e<T, R> extends Closeable {
    b_2 a(c_2 request, r monitor) throws IOException, JSONException;

    void a(b_2 response);

    int a(c_2 request);

    boolean a(c_2 request, String hash);

    boolean b(c_2 request);

    Integer a(c_2 request, long length);

    Set<a_2> c(c_2 request);

    /**
     * Returns one mode chosen from the given set of SEQUENTIAL or PARALLEL.
     */
    a_2 a(c_2 request, Set<? extends a_2> supportedModes);

    /**
     * Request value: every field is final and set once in the constructor.
     */
    class c_2 {
        private final int a;
        private final String b_4;
        private final Map<String, String> c;
        private final String d;
        private final Uri e;
        private final String f;
        private final long g_3;
        private final String h;
        private final f i;
        private final boolean j;
        private final String k;
        private final int l;

        public final int a() {
            return this.a;
        }

        public final String b() {
            return this.b_4;
        }

        public final Map<String, String> c() {
            return this.c;
        }

        public final String d() {
            return this.d;
        }

        public final Uri e() {
            return this.e;
        }

        public final String f() {
            return this.f;
        }

        public final long g() {
            return this.g_3;
        }

        public final String h() {
            return this.h;
        }

        public final f i() {
            return this.i;
        }

        /**
         * Returns the group id held in l.
         */
        public final int j() {
            return this.l;
        }

        public c_2(int id, String url, Map<String, String> headers, String file,
                       Uri fileUri, String tag, long fileSize,
                       String requestMethod, f extras,
                       boolean allowRedirect, String redirectUrl, int groupId) {
            this.a = id;
            this.b_4 = url;
            this.c = headers;
            this.d = file;
            this.e = fileUri;
            this.f = tag;
            this.g_3 = fileSize;
            this.h = requestMethod;
            this.i = extras;
            this.j = allowRedirect;
            this.k = redirectUrl;
            this.l = groupId;
        }
    }

    /**
     * Response holding the status, body stream and the request it answers; every field is set once
     * in the constructor.
     */
    class b_2 {
        private final int a;
        private final boolean b_4;
        private final long c;
        private final InputStream d;
        private final c_2 e;
        private final String f;
        private final Map<String, List<String>> g_3;
        private final boolean h;
        private final String i;

        public final int a() {
            return this.a;
        }

        public final boolean b() {
            return this.b_4;
        }

        public final long c() {
            return this.c;
        }

        public final InputStream d() {
            return this.d;
        }

        public final c_2 e() {
            return this.e;
        }

        public final String f() {
            return this.f;
        }

        public final Map<String, List<String>> g() {
            return this.g_3;
        }

        public final boolean h() {
            return this.h;
        }

        public final String i() {
            return this.i;
        }

        public b_2(int statusCode, boolean acceptsRanges, long contentLength,
                        InputStream inputStream, c_2 request,
                        String hash, Map<String, ? extends List<String>> responseHeaders,
                        boolean chunked, String etag) {
            this.a = statusCode;
            this.b_4 = acceptsRanges;
            this.c = contentLength;
            this.d = inputStream;
            this.e = request;
            this.f = hash;
            // Unchecked cast of the caller's map; it is stored as given, so later changes by the
            // caller show through here.
            this.g_3 = (Map<String, List<String>>) (Map) responseHeaders;
            this.h = chunked;
            this.i = etag;
        }
    }

    /**
     * Modes returned by c(request) and passed to a(request, set).
     */
    enum a_2 {
        SEQUENTIAL,
        PARALLEL
    }
}
