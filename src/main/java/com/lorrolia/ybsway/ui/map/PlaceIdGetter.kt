/*
 * Maps a place to its id string and holds no state.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsPlace

internal object PlaceIdGetter : Function1<YbsPlace, String> {
    override fun invoke(place: YbsPlace) = place.id
}
