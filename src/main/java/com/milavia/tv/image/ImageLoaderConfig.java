/*
 * Immutable image-loading options made only through Builder. The two enums wrap Glide's disk cache
 * strategy and load priority, one constant each. The builder starts with disk cache ALL and
 * priority HIGH, no placeholder or error image, memory cache on and no GIF. build() copies the
 * current builder values into a new config, so changing the builder afterwards does not change
 * configs already built. getSize has no builder setter and returns null.
 */
package com.milavia.tv.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载的配置：占位图、错误图、缓存、优先级、是否 GIF、指定尺寸
 */
public class ImageLoaderConfig {

    public enum DiskCache {
        /**
         * The only constant, and the builder's default.
         */
        ALL(DiskCacheStrategy.ALL);

        private final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    public enum LoadPriority {
        /**
         * The only constant, and the builder's default.
         */
        HIGH(Priority.HIGH);

        private final Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }

    public static class ImageSize {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Boxed Integer fields, so null means no image rather than a resource id of zero.
     */
    private Integer placeHolderResId;
    private Integer errorResId;
    private boolean skipMemoryCache;
    private DiskCache diskCacheStrategy;
    private LoadPriority priority;
    private boolean gif;
    // 没有调用方指定尺寸，保持 null（由 Glide 按 ImageView 的大小解码）
    private ImageSize size;

    /**
     * Copies each builder field except size, which keeps its null default.
     */
    private ImageLoaderConfig(Builder builder) {
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
        skipMemoryCache = builder.skipMemoryCache;
        diskCacheStrategy = builder.diskCacheStrategy;
        priority = builder.priority;
        gif = builder.gif;
    }

    public Integer getPlaceHolderResId() {
        return placeHolderResId;
    }

    public Integer getErrorResId() {
        return errorResId;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public LoadPriority getPriority() {
        return priority;
    }

    public boolean isGif() {
        return gif;
    }

    public ImageSize getSize() {
        return size;
    }

    public static class Builder {
        private Integer placeHolderResId;
        private Integer errorResId;
        private boolean skipMemoryCache;
        /**
         * Set unless the caller passes another value; passing null leaves the config with a null
         * strategy.
         */
        private DiskCache diskCacheStrategy = DiskCache.ALL;
        private LoadPriority priority = LoadPriority.HIGH;
        private boolean gif;

        /**
         * Each setter returns the builder, so calls can be chained.
         */
        public Builder setPlaceHolderResId(Integer placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(Integer errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setLoadPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setGif(boolean gif) {
            this.gif = gif;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
