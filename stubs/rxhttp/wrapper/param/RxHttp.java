// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cache.CacheMode;

public class RxHttp {
    private static final String TAG = "RxHttp";
    private static final Gson GSON = new Gson();
    private static volatile OkHttpClient client;
    private static volatile boolean debug;

    private final String url;
    private final List<String[]> params = new ArrayList<>();

    private RxHttp(String url) {
        this.url = url;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * segmentPrint is ignored here, whereas RxHttp uses it to split long log output into pieces.
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    /**
     * The url must be absolute here, since fetch hands it to HttpUrl.get; RxHttp also accepts a
     * path that it joins to a default domain.
     */
    public static RxHttp get(String url) {
        return new RxHttp(url);
    }

    public RxHttp add(String key, Object value) {
        params.add(new String[]{key, value == null ? null : String.valueOf(value)});
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.<T>create(emitter -> {
            try {
                fetch(emitter, type);
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private <T> void fetch(ObservableEmitter<T> emitter, Class<T> type) throws Exception {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String[] p : params) {
            builder.addQueryParameter(p[0], p[1]);
        }
        HttpUrl httpUrl = builder.build();
        File cacheFile = null;
        File dir = RxHttpPlugins.getCacheDir();
        if (dir != null && RxHttpPlugins.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
            HttpUrl.Builder key = httpUrl.newBuilder();
            for (String name : RxHttpPlugins.getExcludeCacheKeys()) {
                key.removeAllQueryParameters(name);
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.build().toString().getBytes(StandardCharsets.UTF_8));
            cacheFile = new File(dir, String.format("%032x", new BigInteger(1, md5)));
        }
        OkHttpClient c = client;
        if (c == null) {
            synchronized (RxHttp.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
                c = client;
            }
        }
        Call call = c.newCall(new Request.Builder().url(httpUrl).build());
        emitter.setCancellable(call::cancel);
        log("--> GET " + httpUrl, null);
        String body;
        try (Response response = call.execute()) {
            log("<-- " + response.code() + " " + httpUrl, null);
            // A non-2xx reply becomes a plain IOException, so it also falls back to the cache
            // below; RxHttp throws its own HttpStatusCodeException here.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + httpUrl);
            }
            body = response.body().string();
        } catch (IOException e) {
            log("<-- failed " + httpUrl, e);
            String cached = cacheFile == null ? null : readCache(cacheFile);
            if (cached == null) {
                throw e;
            }
            emitter.onNext(parse(cached, type));
            emitter.onComplete();
            return;
        }
        T result = parse(body, type);
        if (cacheFile != null) {
            writeCache(cacheFile, body, RxHttpPlugins.getCacheMaxSize());
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    private static <T> T parse(String body, Class<T> type) throws IOException {
        T result = GSON.fromJson(body, type);
        if (result == null) {
            throw new IOException("Empty response body");
        }
        return result;
    }

    private static synchronized String readCache(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static synchronized void writeCache(File file, String body, long maxSize) {
        File dir = file.getParentFile();
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log("cache write failed " + file, e);
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Oldest first; the file just written goes last.
        Arrays.sort(files, (a, b) -> a.equals(file) ? 1 : b.equals(file) ? -1 : Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; total > maxSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static void log(String message, Throwable e) {
        if (debug) {
            Log.d(TAG, message, e);
        }
    }
}
