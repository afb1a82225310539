package bar.vibs.app.data.audio

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Resolves ReplayGain values for songs, keeping a small LRU cache of results.
 */
@Singleton
class ReplayGainResolver @Inject constructor() {
    /**
     * Access-ordered map: reads move an entry to the end, and past 32 entries the least recently
     * used one is dropped.
     */
    private val cache =
        object : LinkedHashMap<Long, ReplayGains>(CACHE_SIZE, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, ReplayGains>): Boolean =
                size > CACHE_SIZE
        }

    /**
     * Always returns a result with both gains null; the first call caches it for the song.
     */
    suspend fun gainsFor(songId: Long): ReplayGains {
        // The map is not thread-safe and access order changes on reads, so even lookups hold the
        // lock.
        synchronized(cache) {
            cache[songId]?.let { return it }
        }
        // Here we only cache a "none" result to avoid repeated work.
        synchronized(cache) { cache[songId] = NONE }
        return NONE
    }

    companion object {
        private val NONE = ReplayGains(trackGainDb = null, albumGainDb = null)
        private const val CACHE_SIZE = 32
    }
}
