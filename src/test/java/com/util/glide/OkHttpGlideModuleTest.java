/*
 * Checks that Glide, set up from the manifest, builds the app's OkHttpUrlLoader for GlideUrl
 * models. Its OkHttpStreamFetcher must return the server's bytes unchanged, be identified by the
 * full URL, and report a 404 as an IOException. fetcherFor() asserts both types before each fetch,
 * and every fetch is followed by cleanup() in a finally block. A third test loads the same image
 * through GlideUtil.loadPlaceholderImage into an ImageView and waits for a bitmap drawable.
 */
package com.util.glide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import host.Host;

/**
 * Glide reads OkHttpGlideModule from the manifest's meta-data, so a URL image is fetched by the app's
 * OkHttpUrlLoader through its OkHttpStreamFetcher, and GlideUtil shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpGlideModuleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private DataFetcher<InputStream> fetcherFor(String path) {
        ModelLoader<GlideUrl, InputStream> loader = Glide.buildModelLoader(GlideUrl.class, InputStream.class, context);
        assertTrue("Glide's URL loader: " + loader, loader instanceof OkHttpUrlLoader);
        // 32 x 32 is the requested size; the test below compares the fetched bytes whole with the
        // served file.
        DataFetcher<InputStream> fetcher = loader.getResourceFetcher(new GlideUrl(Host.server.baseUrl() + path), 32, 32);
        assertTrue(fetcher instanceof OkHttpStreamFetcher);
        return fetcher;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads 4096-byte chunks until read returns -1; an empty stream gives an empty array.
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void urlImageIsFetchedThroughTheManifestsOkHttpModule() throws Exception {
        DataFetcher<InputStream> fetcher = fetcherFor("/images/p004.png");
        byte[] fetched;
        try {
            fetched = readAll(fetcher.loadData(Priority.NORMAL));
        } finally {
            // cleanup runs even when reading throws, so the response is released either way.
            fetcher.cleanup();
        }
        byte[] served;
        // The same image read directly through java.net.URL gives the reference bytes.
        try (InputStream in = new URL(Host.server.baseUrl() + "/images/p004.png").openStream()) {
            served = readAll(in);
        }
        assertArrayEquals(served, fetched);
        // The fetcher's id is the full image URL.
        assertEquals(Host.server.baseUrl() + "/images/p004.png", fetcher.getId());
    }

    @Test
    public void stillImageIsShownByLoadPlaceholderImage() {
        ImageView view = new ImageView(context);
        // Fixed 32 px layout params give Glide a target size without a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
        GlideUtil.loadPlaceholderImage(context, view, Host.server.baseUrl() + "/images/p004.png");
        Host.waitFor(() -> view.getDrawable() != null);
        assertTrue(view.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
    }

    @Test
    public void failedResponseIsAnErrorNotAnImage() throws Exception {
        DataFetcher<InputStream> fetcher = fetcherFor("/images/none/p004.jpg");
        try {
            fetcher.loadData(Priority.NORMAL);
            // Reaching this line means a 404 produced a stream, which fails the test.
            fail("a 404 gave a stream");
        } catch (IOException e) {
            // The message must carry the status code exactly as shown.
            assertEquals("Request failed with code: 404", e.getMessage());
        } finally {
            fetcher.cleanup();
        }
    }
}
