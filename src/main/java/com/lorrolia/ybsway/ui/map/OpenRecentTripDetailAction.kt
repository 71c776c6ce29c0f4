/*
 * Callback object that opens a recent trip's detail by delegating to openRecentTripDetail with
 * state captured at construction.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

internal class OpenRecentTripDetailAction(
    private val context: Context,
    private val tripDetailLegKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val recentTripKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
) : (RecentTripSummary) -> Unit {
    /**
     * tripDetailLegKeys, recentTripKeys and backStack share the type MutableState<List<String>>,
     * so swapping their order here would still compile; the trip goes last.
     */
    override fun invoke(trip: RecentTripSummary) {
        openRecentTripDetail(context, tripDetailLegKeys, recentTripKeys, selectedTab, backStack, trip)
    }
}
