package com.example.rom_pc.bitcoincrane.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp.
 */
@GlideModule
public final class AppGlideModuleImpl extends AppGlideModule {
}
