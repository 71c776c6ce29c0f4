/*
 * Binds one stop to onSelectStop, so selecting it needs no argument.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

internal class SelectStopAction(
    private val onSelectStop: (YbsStop) -> Unit,
    private val stop: YbsStop,
) : Function0<Unit> {
    override fun invoke() {
        onSelectStop(stop)
    }
}
