/*
 * Keeps one lazily created CacheDataManager in a volatile companion field, handed out through
 * instance.
 */
package acore.override.helper

/**
 * view缓存数据的管理类（单例），读取、保存、更新和清除方法目前均为空实现
 */
class CacheDataManager private constructor() {

    fun setCacheData() {}

    fun readCacheData() {}

    fun deteleCacheData() {}

    fun deteleAllCacheData() {}

    fun updateCacheDataTime() {}

    companion object {
        // single instance
        @Volatile
        var cacheDataManager: CacheDataManager? = null
        val instance: CacheDataManager?
            get() {
                // The outer check skips locking once created, and the inner check under the class
                // lock stops two racing threads from each constructing one.
                if (cacheDataManager == null) {
                    synchronized(CacheDataManager::class.java) {
                        if (cacheDataManager == null) {
                            cacheDataManager = CacheDataManager()
                        }
                    }
                }
                return cacheDataManager
            }
    }
}
