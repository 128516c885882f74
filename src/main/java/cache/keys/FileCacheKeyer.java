package cache.keys;

import options.FileCacheOptions;

import java.io.File;

/**
 * Builds cache keys from a file's path, optionally followed by its modification time.
 */
public final class FileCacheKeyer implements CacheKeyer {
  public final boolean includeLastModified;

  public FileCacheKeyer(boolean includeLastModified) {
    this.includeLastModified = includeLastModified;
  }

  @Override public final String key(Object obj, FileCacheOptions fOptions) {
    // Throws ClassCastException unless obj is a File; fOptions does not affect the key.
    File data = (File) obj;
    if (includeLastModified) {
      // A rewritten file gets a new key; File.lastModified is 0 for a missing file.
      return data.getPath() + ":" + data.lastModified();
    } else {
      return data.getPath();
    }
  }
}
