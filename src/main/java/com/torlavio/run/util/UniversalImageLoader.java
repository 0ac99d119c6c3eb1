/*
 * Returns builders preset for Universal Image Loader, so callers can add more options before
 * calling build().
 */
package com.torlavio.run.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UniversalImageLoader {

    /** 图片在内存和磁盘里都缓存 */
    public static DisplayImageOptions.Builder getDefaultImageOptionsBuilder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    /**
     * A plain configuration builder with no settings of its own.
     */
    public static ImageLoaderConfiguration.Builder getDefaultImageLoaderConfigurationBuilder(Context context) {
        return new ImageLoaderConfiguration.Builder(context);
    }
}
