// Stand-in for RxHttp's CacheMode (not served by any registry): only the members this app calls.
package rxhttp.wrapper.cache;

public enum CacheMode {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
