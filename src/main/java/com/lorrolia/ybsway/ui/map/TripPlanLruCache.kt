/*
 * Caches trip-plan lists by key and holds at most maxEntries, dropping the least recently used;
 * get and put are synchronized, so threads share one map.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsTripPlan

internal class TripPlanLruCache(private val maxEntries: Int) {
    /**
     * Passing true selects access order, so each get moves an entry to the newest end.
     */
    private val cache = object : LinkedHashMap<String, List<YbsTripPlan>>(
        maxEntries,
        0.75f,
        true,
    ) {
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<String, List<YbsTripPlan>>?,
        ): Boolean = size > maxEntries
    }

    @Synchronized
    fun get(key: String): List<YbsTripPlan>? = cache[key]

    @Synchronized
    fun put(key: String, value: List<YbsTripPlan>) {
        cache[key] = value
    }
}
