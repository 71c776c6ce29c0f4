package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsRoute

/**
 * Callback form of toggleFavorite; the context goes along with the favourite ids on every call.
 */
internal class ToggleFavoriteAction(
    private val favoriteRouteIds: androidx.compose.runtime.MutableState<List<String>>,
    private val context: android.content.Context
) : (YbsRoute) -> Unit {
    override fun invoke(route: YbsRoute) {
        toggleFavorite(favoriteRouteIds = favoriteRouteIds, context = context, route = route)
    }
}
