package com.lorrolia.ybsway.ui.map

/**
 * Callback form of openRecentTripDetail for a RecentTripSummary.
 */
internal class OpenRecentTripDetailAction(
    private val context: android.content.Context,
    private val tripDetailLegKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val recentTripKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>
) : (RecentTripSummary) -> Unit {
    override fun invoke(trip: RecentTripSummary) {
        // tripDetailLegKeys and recentTripKeys are both MutableState<List<String>>, so they are
        // passed by name to avoid a silent swap.
        openRecentTripDetail(
            context = context,
            tripDetailLegKeys = tripDetailLegKeys,
            recentTripKeys = recentTripKeys,
            selectedTab = selectedTab,
            backStack = backStack,
            trip = trip
        )
    }
}
