package cache.keys;

import options.FileCacheOptions;

/**
 * 功能描述: 缓存键生成器
 */
public interface CacheKeyer {
  /**
   * 根据参数生成key
   *
   * @param data     需要生成key的参数
   * @param fOptions 缓存参数
   */
  String key(Object data, FileCacheOptions fOptions);
}
