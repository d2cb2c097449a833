/*
 * Plugs an OkHttp client into Glide's loading of GlideUrl models. The registered Factory builds
 * loaders that all hold its single client. Each loader turns every model it is asked for into a
 * new OkHttpStreamFetcher, which does the download.
 */
package com.util.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Loads a GlideUrl as an InputStream through the given OkHttp client. Each fetch is handed to an
 * OkHttpStreamFetcher.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // A new fetcher is made for every request, so loads share no fetch state; only the client
        // is shared.
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * Registered by OkHttpGlideModule; every loader it builds shares the module's client.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * There is nothing to release here, because the client was passed in rather than made by
         * this factory.
         */
        @Override
        public void teardown() {
        }
    }
}
