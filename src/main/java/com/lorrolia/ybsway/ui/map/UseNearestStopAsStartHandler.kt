/*
 * Builds a no-argument callback that runs useNearestStopAsStart with the context, dataset,
 * location prompt state and the trip start, end, tab and navigation holders.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset

/**
 * The callback takes no input and draws everything from captured state. startStopId and endStopId
 * are both MutableState<Int?>, so their positions must match useNearestStopAsStart's parameter
 * order.
 */
internal fun useNearestStopAsStartHandler(
    context: Context,
    dataset: YbsDataset,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    recentStopIds: MutableState<List<Int>>,
    endStopId: MutableState<Int?>,
    stopTarget: MutableState<StopTarget>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
): () -> Unit = { useNearestStopAsStart(context, dataset, locationPromptFeature, locationPromptIssue, locationPromptStopId, locationPromptTripLegKeys, startStopId, startPlaceId, recentStopIds, endStopId, stopTarget, selectedTab, backStack) }
