/*
 * Pairs a selected place with a stop and an integer walking distance.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsPlace
import com.lorrolia.ybsway.data.YbsStop

internal data class SelectedPlaceContext(
    val place: YbsPlace,
    val stop: YbsStop,
    val walkMeters: Int,
)
