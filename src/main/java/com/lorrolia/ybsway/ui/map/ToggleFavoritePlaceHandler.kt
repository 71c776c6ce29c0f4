/*
 * Wraps toggleFavoritePlace in a place callback bound to a context and the state holding favorite
 * place ids.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsPlace

internal fun toggleFavoritePlaceHandler(
    context: Context,
    favoritePlaceIds: MutableState<List<String>>,
): (YbsPlace) -> Unit = { place -> toggleFavoritePlace(context, favoritePlaceIds, place) }
