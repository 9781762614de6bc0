/*
 * Registers a loader that sends every http or https string Glide loads through
 * RequestsManager.redirect, then hands the result to Glide's own GlideUrl loader. The network
 * fetch, caching and decoding stay with Glide; only the address changes. Strings not starting with
 * "http" fall through to Glide's default handling.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;

import java.io.InputStream;

/**
 * Lets Glide's annotation processor generate GlideApp. Image URLs follow the same server setting
 * as the app's requests (RequestsManager.redirect).
 */
@GlideModule
public final class AppGlideModuleImpl extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend puts this loader ahead of Glide's built-in String loaders, so it is asked first.
        registry.prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                // Built once per factory build and reused for every load, so fetching is delegated
                // rather than reimplemented.
                ModelLoader<GlideUrl, InputStream> urls = factory.build(GlideUrl.class, InputStream.class);
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull String url, int width, int height, @NonNull Options options) {
                        // The redirected address becomes the cache key too, so the same path under
                        // different servers caches separately.
                        return urls.buildLoadData(new GlideUrl(RequestsManager.redirect(url)), width, height, options);
                    }

                    @Override
                    public boolean handles(@NonNull String url) {
                        // Also covers "https"; file paths and content URIs go to the other
                        // registered loaders.
                        return url.startsWith("http");
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
