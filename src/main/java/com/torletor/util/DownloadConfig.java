package com.torletor.util;

import com.tonyodev.a.e.b_2;
import com.tonyodev.a.e.c_2;
import com.tonyodev.a.r;

import java.util.Set;

import okhttp3.OkHttpClient;

public class DownloadConfig extends com.tonyodev.b.a_2 {


    public DownloadConfig(OkHttpClient httpClient, com.tonyodev.a.e.a_2 defaultHandler) {
        super(httpClient, defaultHandler);
    }

    @Override
    public int a(c_2 request) {
        // Fixed at 8192 for every request.
        return 8192;
    }

    @Override
    public b_2 a(c_2 request, r retryHandler) {
        return super.a(request, retryHandler);
    }

    @Override
    public com.tonyodev.a.e.a_2 a(c_2 request, Set<? extends com.tonyodev.a.e.a_2> suggestedModes) {
        // Always PARALLEL; suggestedModes is ignored.
        return com.tonyodev.a.e.a_2.PARALLEL;
    }

    @Override
    public Integer a(c_2 request, long failureCode) {
        // Returns 20 whatever the failureCode.
        return 20;
    }


}
