/*
 * Binds one place to the favorite-toggle callback so the pair can be used as a no-argument
 * handler.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsPlace

internal class ToggleSearchPlaceFavoriteAction(
    private val onToggleFavoritePlace: (YbsPlace) -> Unit,
    private val place: YbsPlace,
) : Function0<Unit> {
    override fun invoke() {
        onToggleFavoritePlace(place)
    }
}
