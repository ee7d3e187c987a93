package co.valmetro.anynet;

/**
 * A handler whose successful replies a NetCacher keeps under a key.
 */
public interface ICacheable {

    /** Returns false when a cacher was already set. */
    boolean setCacher(NetCacher cacher, String cacheKey);

    String getKey();

    /** Called with the cached text (null when nothing is cached). */
    void hitCache(String cacheData);
}
