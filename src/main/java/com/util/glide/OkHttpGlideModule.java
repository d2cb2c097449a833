/*
 * Glide module that routes URL-based image fetches through OkHttp. It registers a loader for
 * GlideUrl-to-InputStream, built on an OkHttp client with 15-second read and connect timeouts.
 * applyOptions leaves Glide's defaults unchanged.
 */
package com.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OKHttp3 載入圖像模組 Glide
 */
public class OkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();

        // Registering for GlideUrl and InputStream makes this loader factory handle network URLs
        // in place of the registry's existing loader for that pair.
        registry.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
