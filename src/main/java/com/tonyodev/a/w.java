package com.tonyodev.a;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface w {
    String a(String path, boolean increment) throws Throwable;

    boolean a(String path);

    boolean a(String path, long length) throws Throwable;

    boolean a(String oldPath, String newPath) throws FileNotFoundException;

    boolean b(String path);

    String b(e.c_2 request);

    u a(e.c_2 request) throws IOException;

    final class a_2 {
        // Default-argument overload.
        public static String a(w storage, String path, boolean increment, int mask, Object handler) throws Throwable {
            // A non-null handler marks a super call, which this overload rejects.
            if(handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createFile");
            } else {
                // Bit 2 of mask marks increment as omitted, so it defaults to false.
                if((mask & 2) != 0) {
                    increment = false;
                }

                return storage.a(path, increment);
            }
        }
    }
}
