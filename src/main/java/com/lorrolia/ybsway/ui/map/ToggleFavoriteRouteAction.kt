/*
 * Adapts toggleFavorite to a (YbsRoute) -> Unit callback; the route arrives with each call, while
 * favoriteRouteIds and context are fixed at construction.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsRoute

internal class ToggleFavoriteRouteAction(
    private val favoriteRouteIds: MutableState<List<String>>,
    private val context: Context,
) : (YbsRoute) -> Unit {
    override fun invoke(route: YbsRoute) {
        toggleFavorite(favoriteRouteIds, context, route)
    }
}
