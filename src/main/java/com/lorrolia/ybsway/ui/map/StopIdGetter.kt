/*
 * Maps a stop to its integer id through one shared, stateless function object.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

internal object StopIdGetter : (YbsStop) -> Int {
    override fun invoke(stop: YbsStop): Int = stop.id
}
