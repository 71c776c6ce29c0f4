package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

/**
 * Key for stop rows, taken from the stop's integer id.
 */
private object StopIdGetter : Function1<YbsStop, Int> {
    override fun invoke(stop: YbsStop) = stop.id
}
