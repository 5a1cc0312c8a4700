/*
 * Builds Glide request options that skip both the memory and disk caches, optionally with
 * placeholder and error drawables.
 */
package com.dorbefen.hktdcfair.utils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options that always load the image afresh (no memory or disk cache).
 */
public class DORBEFENFairGlideUtil {

    private static RequestOptions noCacheOptions() {
        // A new object is built on each call, so callers can add to the options without changing
        // anyone else's.
        return new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    public static RequestOptions getNoCacheOptionsWithPlaceHolder(int placeholderRes) {
        return noCacheOptions().placeholder(placeholderRes);
    }

    public static RequestOptions getNoCacheOptionsWithErrorSource(int errorRes) {
        return noCacheOptions().error(errorRes);
    }

    public static RequestOptions getNoCacheOptionsWithPlaceHolderAndErrorSource(int placeholderRes, int errorRes) {
        // The placeholder shows while loading, and the error drawable shows if the load fails.
        return noCacheOptions().placeholder(placeholderRes).error(errorRes);
    }
}
