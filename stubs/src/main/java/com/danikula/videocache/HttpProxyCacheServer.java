// Stand-in for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache, not served). Instead of a local
// HTTP proxy it keeps a file cache: getProxyUrl answers the cached file's path when the URL has been fetched
// before, else the URL itself (which plays as it is) while the file is fetched in the background; the oldest
// files go when the cache outgrows its size.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Files are named by the URL's MD5 and fetched one at a time on a single background thread into a
 * .download file, which is renamed once complete. A cache hit marks the file newest, and trim
 * keeps the newest files up to maxSize.
 */
public class HttpProxyCacheServer {
    private final File dir;
    private final long maxSize;
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor();

    private HttpProxyCacheServer(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        // The file name has no extension here, unlike the library's default naming, which adds the
        // URL's extension to the MD5.
        final File file = new File(dir, name(url));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return file.getAbsolutePath();
        }
        fetcher.execute(() -> fetch(url, file));
        return url;
    }

    private void fetch(String url, File file) {
        if (file.exists()) {
            return;
        }
        File tmp = new File(dir, file.getName() + ".download");
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            if (tmp.renameTo(file)) {
                trim();
            }
        } catch (Exception e) {
            tmp.delete();
        }
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (total > maxSize) {
                f.delete();
            }
        }
    }

    private static String name(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    public static class Builder {
        private final File dir;
        private long maxCacheSize = 512 * 1024 * 1024L;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            dir = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(dir, maxCacheSize);
        }
    }
}
