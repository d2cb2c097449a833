/*
 * Fetches one image URL for Glide with a blocking OkHttp call and returns the response body as a
 * stream. The GlideUrl's headers are copied onto the request. The stream and body are kept in
 * fields so cleanup, which Glide calls after decoding, can close them. getId returns the URL's
 * cache key.
 */
package com.util.glide;

import com.bumptech.glide.util.ContentLengthInputStream;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private InputStream stream;
    private ResponseBody responseBody;
    private final OkHttpClient client;
    private final GlideUrl model;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl model) {
        this.client = client;
        this.model = model;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(model.toStringUrl());

        // addHeader is used instead of header, so a name that appears more than once keeps every
        // value.
        for (Map.Entry<String, String> headerEntry : model.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }

        Request request = requestBuilder.build();
        // execute() blocks until the response arrives. Glide calls loadData off the main thread.
        Response response = client.newCall(request).execute();
        // The body is stored before the success check, so cleanup can still close it when a failed
        // status code throws below.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        long contentLength = responseBody.contentLength();
        // Wraps the body stream together with its reported length, which OkHttp gives as -1 when
        // the length is unknown.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        // Each close is null-checked and its exception ignored. That way cleanup also works after
        // a failed or partial loadData.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        if (responseBody != null) {
            try {
                responseBody.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public String getId() {
        return model.getCacheKey();
    }

    @Override
    public void cancel() {
    }
}
