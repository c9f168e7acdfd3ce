/*
 * Registers the app with Glide's generated API, keeping every default option.
 */
package com.torverex.ceknopol.utils;

public final class OkHttp3GlideModule extends com.bumptech.glide.module.AppGlideModule {
}
