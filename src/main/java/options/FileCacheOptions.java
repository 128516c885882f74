package options;

/**
 * Options a cache key is made with. FileCacheKeyer's keys depend on the file alone, so it reads none.
 */
public final class FileCacheOptions {
}
