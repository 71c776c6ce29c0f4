/*
 * Binds one place to the select callback so the pair can be used as a no-argument handler.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsPlace

internal class SelectPlaceAction(
    private val onSelectPlace: (YbsPlace) -> Unit,
    private val place: YbsPlace,
) : Function0<Unit> {
    override fun invoke() {
        onSelectPlace(place)
    }
}
