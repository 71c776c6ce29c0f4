/*
 * Packages toggleFavorite as a function object taking a YbsRoute, capturing the favorites state
 * and Context.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsRoute

internal class ToggleFavoriteAction(
    private val favoriteRouteIds: MutableState<List<String>>,
    private val context: Context,
) : (YbsRoute) -> Unit {
    override fun invoke(route: YbsRoute) {
        // favoriteRouteIds precedes context here, the reverse of the other actions.
        toggleFavorite(favoriteRouteIds, context, route)
    }
}
