// Stand-in for universal-image-loader's ImageLoaderConfiguration (obfuscated name com.b.a.b.e_2)
// and its builder e_2.a_2, with the members called under both names; ImageLoaderConfiguration
// extends it.
package com.b.a.b;

import android.content.Context;

import com.b.a.b.a.g_2;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class e_2 {
    final int maxImageWidth;
    final int maxImageHeight;
    final com.b.a.a.b.a.c_2 memoryCache;
    final c_2 defaultOptions;
    final com.b.a.b.d.a_2 downloader;
    final ExecutorService executor;

    protected e_2(a_2 builder) {
        maxImageWidth = builder.maxImageWidth;
        maxImageHeight = builder.maxImageHeight;
        memoryCache = builder.memoryCache != null ? builder.memoryCache
                : new com.b.a.a.b.a.c_2((int) (Runtime.getRuntime().maxMemory() / 8));
        defaultOptions = builder.defaultOptions != null ? builder.defaultOptions : new c_2.a_2().a();
        downloader = builder.downloader != null ? builder.downloader
                : new com.b.a.b.d.a_2(builder.context, 5000, 20000);
        final boolean lifo = builder.order == g_2.LIFO;
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                return lifo ? offerFirst(task) : offerLast(task);
            }
        };
        final int priority = builder.threadPriority;
        executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize, 0,
                TimeUnit.MILLISECONDS, queue, task -> {
                    Thread thread = new Thread(task, "image-loader");
                    thread.setPriority(priority);
                    thread.setDaemon(true);
                    return thread;
                });
    }

    public static class a_2 {
        final Context context;
        int threadPoolSize = 3;
        int threadPriority = Thread.NORM_PRIORITY - 2;
        int maxImageWidth;
        int maxImageHeight;
        com.b.a.a.b.a.c_2 memoryCache;
        c_2 defaultOptions;
        com.b.a.b.d.a_2 downloader;
        g_2 order;

        public a_2(Context context) {
            this.context = context.getApplicationContext();
        }

        /** threadPoolSize */
        public a_2 a(int size) {
            threadPoolSize = size;
            return this;
        }

        /** threadPriority */
        public a_2 b(int priority) {
            threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
            return this;
        }

        /** switches of the original with no work here (one size per image in memory, logging) */
        public a_2 a() {
            return this;
        }

        public a_2 b() {
            return this;
        }

        /** disc cache size: this loader keeps no disc cache */
        public a_2 c(int bytes) {
            return this;
        }

        /** disc cache file names: this loader keeps no disc cache */
        public a_2 a(com.b.a.a.a.b.c_2 fileNameGenerator) {
            return this;
        }

        public a_2 memoryCacheExtraOptions(int maxWidth, int maxHeight) {
            maxImageWidth = maxWidth;
            maxImageHeight = maxHeight;
            return this;
        }

        public a_2 a(com.b.a.a.b.a.c_2 cache) {
            memoryCache = cache;
            return this;
        }

        public a_2 memoryCache(com.b.a.a.b.a.c_2 cache) {
            return a(cache);
        }

        public a_2 a(g_2 type) {
            order = type;
            return this;
        }

        public a_2 tasksProcessingOrder(g_2 type) {
            return a(type);
        }

        public a_2 a(c_2 options) {
            defaultOptions = options;
            return this;
        }

        public a_2 defaultDisplayImageOptions(c_2 options) {
            return a(options);
        }

        public a_2 a(com.b.a.b.d.a_2 imageDownloader) {
            downloader = imageDownloader;
            return this;
        }

        public a_2 imageDownloader(com.b.a.b.d.a_2 imageDownloader) {
            return a(imageDownloader);
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }

        public e_2 c() {
            return build();
        }
    }
}
