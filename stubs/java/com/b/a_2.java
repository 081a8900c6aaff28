package com.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.b.c;
import com.b.b.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the image-loading library that the first commit calls under the mangled name
 * com.b.a_2 (outside library, no registry serves it); com.imagequery.ImageQuery and
 * com.imageloader.ImageLoader are the same library under readable names and extend this class.
 * It loads for real: http(s) URLs with HttpURLConnection on a worker thread, files (or a URL that
 * is a file path) with BitmapFactory, scaled down towards the width asked for. Downloads are kept
 * in the folder set by com.b.c.a_2.a(File) (else the app's cache folder), decoded bitmaps in a
 * memory cache; results reach the view or the callback on the main thread, and a load that ends
 * after the view was given another image is dropped.
 * Names: b(View) picks the view that the next call acts on; a(View) drops the load pending on a
 * view and picks it; b(String) is a URL's downloaded file or null; a(String...) and a(File...)
 * load (width 0: full size); a(int) shows a resource, a(Bitmap) a bitmap, a() clears the view.
 */
public class a_2 {
    private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private static final ExecutorService workers = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** The last load asked for on each view. */
    private static final Map<View, String> pending = new WeakHashMap<View, String>();

    private final Context context;
    private View view;

    public a_2(Context paramContext) {
        Context app = paramContext.getApplicationContext();
        context = app != null ? app : paramContext;
    }

    public a_2 b(View paramView) {
        view = paramView;
        return this;
    }

    public a_2 a(View paramView) {
        forget(paramView);
        view = paramView;
        return this;
    }

    public File b(String url) {
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        File file = cacheFile(url);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /** Whether a list row should wait for the fling to end: this stand-in loads every row at once. */
    public static boolean a(int position, View convertView, ViewGroup parent, String url) {
        return false;
    }

    public a_2 a() {
        ImageView imageView = imageView();
        if (imageView != null) {
            forget(imageView);
            imageView.setImageDrawable(null);
        }
        return this;
    }

    public a_2 a(int resId) {
        ImageView imageView = imageView();
        if (imageView != null) {
            forget(imageView);
            imageView.setImageResource(resId);
        }
        return this;
    }

    public a_2 a(Bitmap bitmap) {
        ImageView imageView = imageView();
        if (imageView != null) {
            forget(imageView);
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    public a_2 a(String url) {
        return load(url, null, 0, 0, null);
    }

    /** Loads url at about width pixels wide; shows fallbackId if it can't be had. */
    public a_2 a(String url, int width, int fallbackId) {
        return load(url, null, width, fallbackId, null);
    }

    public a_2 a(String url, int width, d callback) {
        return load(url, null, width, 0, callback);
    }

    public a_2 a(File file, int width, d callback) {
        return load(null, file, width, 0, callback);
    }

    private ImageView imageView() {
        return view instanceof ImageView ? (ImageView) view : null;
    }

    private static void forget(View paramView) {
        synchronized (pending) {
            pending.remove(paramView);
        }
    }

    private a_2 load(final String url, File paramFile, final int width, final int fallbackId, final d callback) {
        final ImageView imageView = imageView();
        if (imageView == null) {
            return this;
        }
        if (paramFile == null && url != null && (url.startsWith("/") || url.startsWith("file://"))) {
            paramFile = new File(url.startsWith("/") ? url : url.substring(7));
        }
        final File file = paramFile;
        final String key = (file != null ? file.getAbsolutePath() + "@" + file.lastModified() : url) + "#" + width;
        Bitmap cached = memory.get(key);
        if (cached != null) {
            forget(imageView);
            deliver(imageView, cached, 200, fallbackId, callback);
            return this;
        }
        synchronized (pending) {
            pending.put(imageView, key);
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                int code = c.ERROR;
                Bitmap bitmap = null;
                try {
                    File source = file != null ? file : b(url);
                    if (source == null && url != null && url.startsWith("http")) {
                        code = download(url);
                        source = code == 200 ? cacheFile(url) : null;
                    }
                    if (source != null && source.isFile()) {
                        code = 200;
                        bitmap = decode(source, width);
                    }
                } catch (IOException e) {
                    code = c.ERROR;
                }
                if (bitmap == null && code == 200) {
                    code = c.ERROR;
                }
                if (bitmap != null) {
                    memory.put(key, bitmap);
                }
                final int status = code;
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!key.equals(pending.get(imageView))) {
                                return;
                            }
                            pending.remove(imageView);
                        }
                        deliver(imageView, result, status, fallbackId, callback);
                    }
                });
            }
        });
        return this;
    }

    private static void deliver(ImageView imageView, Bitmap bitmap, int code, int fallbackId, d callback) {
        if (callback != null) {
            callback.a(imageView, bitmap, new c(code));
        } else if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (fallbackId != 0) {
            imageView.setImageResource(fallbackId);
        }
    }

    private File cacheFile(String url) {
        File dir = com.b.c.a_2.a();
        if (dir == null) {
            dir = new File(context.getCacheDir(), "images");
        }
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        return new File(dir, name);
    }

    /** Downloads url into its cache file; returns the HTTP status. */
    private int download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != 200) {
                return code;
            }
            File target = cacheFile(url);
            target.getParentFile().mkdirs();
            File part = new File(target.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot keep " + target);
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap decode(File file, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
