/*
 * Binds a stop to the open callback so it can serve as a no-argument click handler.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

internal class OpenStopAction(
    private val onOpenStop: (YbsStop) -> Unit,
    private val stop: YbsStop,
) : () -> Unit {
    override fun invoke() {
        onOpenStop(stop)
    }
}
