/*
 * Wraps toggleFavorite as a (YbsRoute) -> Unit function object that holds the favorite route id
 * list and a Context, and forwards both with each route it receives.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsRoute

internal class ToggleFavoriteHandler(
    private val favoriteRouteIds: MutableState<List<String>>,
    private val context: Context,
    ) : (YbsRoute) -> Unit {
    override fun invoke(route: YbsRoute) {
        toggleFavorite(
            favoriteRouteIds = favoriteRouteIds,
            context = context,
            route = route,
        )
    }
}
