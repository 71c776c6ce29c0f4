package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

/**
 * Holds one stop and passes it to the detail callback when invoked.
 */
private class OpenStopDetailAction(
    private val onOpenStopDetail: (YbsStop) -> Unit,
    private val stop: YbsStop,
) : Function0<Unit> {
    override fun invoke() {
        onOpenStopDetail(stop)
    }
}
