/*
 * Packages removeRecentTrip as a function object taking a trip key, with the Context and
 * recent-trip state captured.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class RemoveRecentTripAction(
    private val context: Context,
    private val recentTripKeys: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(tripKey: String) {
        removeRecentTrip(context, recentTripKeys, tripKey)
    }
}
