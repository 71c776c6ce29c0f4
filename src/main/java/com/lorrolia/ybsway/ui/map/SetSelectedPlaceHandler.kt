/*
 * Builds the callback that hands a picked place to setSelectedPlace, with the dataset, context and
 * the start, end, tab and focus state holders.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsPlace

/**
 * Arguments pass by position, and the start and end pairs share types, so swapping startStopId
 * with endStopId would still compile.
 */
internal fun setSelectedPlaceHandler(
    dataset: YbsDataset,
    stopTarget: MutableState<StopTarget>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endStopId: MutableState<Int?>,
    endPlaceId: MutableState<String?>,
    context: Context,
    recentStopIds: MutableState<List<Int>>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
): (YbsPlace) -> Unit = { place -> setSelectedPlace(dataset, stopTarget, startStopId, startPlaceId, endStopId, endPlaceId, context, recentStopIds, selectedTab, backStack, focusedStopId, focusedYpsId, place) }
