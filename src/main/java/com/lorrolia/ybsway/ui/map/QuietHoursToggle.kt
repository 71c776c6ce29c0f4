/*
 * Exposes setQuietHours as a (Boolean) -> Unit callback, holding context and state so callers pass
 * only the flag.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

internal class QuietHoursToggle(
    private val context: Context,
    private val quietHoursEnabled: androidx.compose.runtime.MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        setQuietHours(context, quietHoursEnabled, enabled)
    }
}
