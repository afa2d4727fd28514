// Stand-in for RxHttpPlugins (not served by any registry): only the members this app calls.
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rxhttp.wrapper.cache.CacheMode;

public final class RxHttpPlugins {
    private static volatile File cacheDir;
    private static volatile long cacheMaxSize;
    private static volatile CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private static volatile List<String> excludeCacheKeys = Collections.emptyList();

    private RxHttpPlugins() {
    }

    /**
     * Only records the values for RxHttp to read on each request, unlike RxHttp, which sets up its
     * disk cache from them.
     */
    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode == null ? CacheMode.ONLY_NETWORK : mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = Collections.unmodifiableList(Arrays.asList(keys.clone()));
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static long getCacheMaxSize() {
        return cacheMaxSize;
    }

    public static CacheMode getCacheMode() {
        return cacheMode;
    }

    public static List<String> getExcludeCacheKeys() {
        return excludeCacheKeys;
    }
}
