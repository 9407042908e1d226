/*
 * Loads network images into ImageViews through Glide, choosing a per-request config that sets
 * placeholder, error image, caching, priority and GIF handling, and can also fetch an image into
 * the cache without showing it. Each display overload funnels into the five-argument display,
 * which fills in defaults, rewrites the URL's size query for configs registered in init, picks a
 * Glide request manager from the target and builds the request. The static size map is filled only
 * by init, so init must run before any display or downloadOnly call, or URLs go out without a size
 * query. Download-only requests run one at a time on a single background thread.
 */
package com.milavia.tv.image;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片加载
 *
 * 注意：target对象尽量使用Activity,Fragment对象而不是context对象
 */
public class FSImageLoader {
    /**
     * 日志标签
     */
    private static final String TAG = "FSImageLoader";

    /**
     * Maps a config to the "w=..&h=.." query it forces onto URLs; only the default and topic
     * configs get entries, so GIF and caller-supplied configs keep their URLs unchanged unless
     * they match a key.
     */
    private static Map<ImageLoaderConfig, String> mIconSize = new HashMap<ImageLoaderConfig, String>();

    /**
     * Matches an existing size query such as "w=100&h=50", in any letter case, so it can be
     * replaced rather than appended twice.
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile("w=\\d+&h=\\d+",
            Pattern.CASE_INSENSITIVE);

    //单线程池，用于下载图片
    private static Executor mDownloadExecutor = Executors.newSingleThreadExecutor();

    //默认的配置
    private static ImageLoaderConfig defaultConfig = new ImageLoaderConfig.Builder()
            .setPlaceHolderResId(R.drawable.image_default_layout).setErrorResId(R.drawable.image_default_layout)
            .setSkipMemoryCache(false).setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
            .setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    //GIF图的配置
    private static ImageLoaderConfig gifConfig = new ImageLoaderConfig.Builder()
            .setPlaceHolderResId(R.drawable.image_default_layout).setErrorResId(R.drawable.image_default_layout)
            .setSkipMemoryCache(false).setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
            .setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
            .setGif(true).build();

    //专题图的配置
    private static ImageLoaderConfig topicConfig = new ImageLoaderConfig.Builder()
            .setPlaceHolderResId(R.drawable.image_default_small_layout).setErrorResId(R.drawable.image_default_small_layout)
            .setSkipMemoryCache(false).setDiskCacheStrategy(ImageLoaderConfig.DiskCache.ALL)
            .setLoadPriority(ImageLoaderConfig.LoadPriority.HIGH)
            .build();

    /**
     * The context argument is not used; only the two size entries are registered.
     */
    public static void init(Context context) {
        mIconSize.put(defaultConfig, "w=640&h=360");
        mIconSize.put(topicConfig, "w=222&h=164");
    }

    /**
     * 图片下载，只下载到文件，不显示
     *
     * @param applicationContext
     * @param imageUrl
     */
    public static void downloadOnly(final Context applicationContext, final String imageUrl) {
        // The URL is handed over as the task's single parameter and runs on the single-thread
        // executor, so queued downloads happen one after another.
        new DownloadImageOnlyTask(applicationContext).executeOnExecutor(mDownloadExecutor, new String[]{imageUrl});
    }

    /**
     * 显示网络图片
     *
     * @param target:   context, activity, fragment
     * @param imageUrl: url
     * @param iv:       imageview
     */
    public static void display(Object target, String imageUrl, ImageView iv) {
        display(target, imageUrl, iv, null, null);
    }

    /**
     * 显示网络图片,显示专题的图
     *
     * @param target   context, activity, fragment
     * @param imageUrl url
     * @param iv       imageview
     */
    public static void displayTopic(Object target, String imageUrl, ImageView iv) {
        display(target, imageUrl, iv, topicConfig, null);
    }

    /**
     * 显示网络图片
     *
     * @param target:   context, activity, fragment
     * @param imageUrl: url
     * @param iv        imageview
     * @param config    imageviewconfig
     */
    public static void display(Object target, String imageUrl,
                               ImageView iv, ImageLoaderConfig config) {
        display(target, imageUrl, iv, config, null);
    }

    public static void displayGif(Object target, String imageUrl, ImageView iv) {
        display(target, imageUrl, iv, gifConfig, null);
    }

    /**
     * The target decides which Glide lifecycle the request follows, a null config means
     * defaultConfig, and the listener, when given, hears about success or failure.
     */
    public static void display(Object target, String imageUrl, ImageView iv,
                               ImageLoaderConfig config, final ImageLoaderListener listener) {
        try {
            if (null == config) {
                config = defaultConfig;
            }

            // With no target the ImageView's own context is used, which falls through to the last
            // branch below.
            if (null == target) {
                target = iv.getContext();
            }

            //适配不同大小的尺寸
            if (mIconSize.containsKey(config)) {
                // Example with defaultConfig: "a.jpg?w=100&h=50" becomes "a.jpg?w=640&h=360",
                // "a.jpg?k=v" becomes "a.jpg?k=v&w=640&h=360", and "a.jpg" becomes
                // "a.jpg?w=640&h=360".
                Matcher m = SIZE_PATTERN.matcher(imageUrl);
                if (m.find()) {
                    imageUrl = m.replaceAll(mIconSize.get(config));
                } else {
                    if (imageUrl.contains("?")) {
                        imageUrl = imageUrl + "&" + mIconSize.get(config);
                    } else {
                        imageUrl = imageUrl + "?" + mIconSize.get(config);
                    }
                }

            }

            RequestManager requestManager = null;
            // FragmentActivity is tested before Activity because it is a subclass of Activity and
            // must get its own lifecycle-bound manager.
            if (target instanceof FragmentActivity) {
                Glide.get(iv.getContext().getApplicationContext());
                requestManager = Glide.with((FragmentActivity) target);
            } else if (target instanceof Fragment) {
                Glide.get(iv.getContext().getApplicationContext());
                requestManager = Glide.with((Fragment) target);
            } else if (target instanceof Activity) {
                Glide.get(iv.getContext().getApplicationContext());
                requestManager = Glide.with((Activity) target);
            } else {
                Glide.get(iv.getContext().getApplicationContext());
                requestManager = Glide.with(iv.getContext());
            }

            DrawableTypeRequest<String> builder = requestManager.load(imageUrl);
            if (config.isGif()) {
                builder.asGif();
            } else {
                builder.asBitmap();
            }
            builder.asBitmap();
            builder.diskCacheStrategy(config.getDiskCacheStrategy().getStrategy())
                    .skipMemoryCache(config.isSkipMemoryCache())
                    .priority(config.getPriority().getPriority());
            builder.dontAnimate();
            builder.centerCrop();

            // Error and placeholder images are set only when the config provides them.
            if (null != config.getErrorResId()) {
                builder.error(config.getErrorResId());
            }
            if (null != config.getPlaceHolderResId()) {
                builder.placeholder(config.getPlaceHolderResId());
            }

            // A size in the config makes Glide decode to that width and height instead of the
            // view's size.
            if (config.getSize() != null) {
                builder.override(config.getSize().getWidth(),
                        config.getSize().getHeight());
            }

            if (null != listener) {
                setListener(builder, listener);
            }
            // Any exception while building the request shows the error image, if any, and reports
            // onError to the listener, so callers get a failure callback either way.
            builder.into(iv);
        } catch (Exception e) {
            if (null != config.getErrorResId()) {
                iv.setImageResource(config.getErrorResId());
            }
            if (null != listener) {
                listener.onError();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void setListener(GenericRequestBuilder request,
                                    final ImageLoaderListener listener) {
        // Both callbacks return false, so Glide still applies the resource or error image to the
        // target after notifying the listener.
        request.listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model,
                                       Target target, boolean isFirstResource) {
                listener.onError();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model,
                                           Target target, boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                listener.onSuccess();
                return false;
            }
        });
    }

    /**
     * Runs on the shared single-thread executor and fetches one image into Glide's cache without
     * binding it to a view.
     */
    static class DownloadImageOnlyTask extends AsyncTask<String, Void, Void> {

        Context mApplicationContext;

        public DownloadImageOnlyTask(Context context) {
            mApplicationContext = context;
        }

        @Override
        protected Void doInBackground(String[] params) {
            // Empty or missing parameters end the task without any request.
            if (params == null || params.length == 0) {
                return null;
            }

            String imageUrl = params[0];
            //适配不同大小的尺寸
            Matcher m = SIZE_PATTERN.matcher(imageUrl);
            if (m.find()) {
                imageUrl = m.replaceAll(mIconSize.get(defaultConfig));
            } else {
                if (imageUrl.contains("?")) {
                    imageUrl = imageUrl + "&" + mIconSize.get(defaultConfig);
                } else {
                    imageUrl = imageUrl + "?" + mIconSize.get(defaultConfig);
                }
            }

            Glide.with(mApplicationContext)
                    .load(imageUrl)
                    .downloadOnly(640, 360);
            return null;
        }

    }
}
