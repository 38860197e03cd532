/*
 * Stand-in for OkHttpProfiler's com.itkacher.okhttpprofiler.OkHttpProfilerInterceptor (not served
 * by any registry under this package): only the members this app calls. It hands every call on to
 * the served com.localebro.okhttpprofiler.OkHttpProfilerInterceptor.
 */
package com.itkacher.okhttpprofiler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class OkHttpProfilerInterceptor implements Interceptor {

    private final com.localebro.okhttpprofiler.OkHttpProfilerInterceptor delegate =
            new com.localebro.okhttpprofiler.OkHttpProfilerInterceptor();

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
