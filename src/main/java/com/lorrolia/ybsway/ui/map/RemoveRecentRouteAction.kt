/*
 * Packages removeRecent as a function object taking a route id, with the Context and recent-route
 * state captured.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class RemoveRecentRouteAction(
    private val context: Context,
    private val recentRouteIds: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(routeId: String) {
        removeRecent(context, recentRouteIds, routeId)
    }
}
