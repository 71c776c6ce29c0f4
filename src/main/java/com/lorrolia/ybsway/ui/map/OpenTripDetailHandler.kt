/*
 * Packages trip-detail opening as a function object of type (YbsTripPlan) -> Unit, so a caller can
 * hand it to anything expecting that function type.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsTripPlan

internal class OpenTripDetailHandler(
    private val tripDetailLegKeys: MutableState<List<String>>,
    private val context: Context,
    private val recentRouteIds: MutableState<List<String>>,
    private val recentTripKeys: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    ) : (YbsTripPlan) -> Unit {
    /**
     * The handler passes the captured state holders rather than their values, so openTripDetail
     * sees whatever they hold when it is invoked, not what they held at construction.
     */
    override fun invoke(tripPlan: YbsTripPlan) {
        openTripDetail(
            tripDetailLegKeys = tripDetailLegKeys,
            context = context,
            recentRouteIds = recentRouteIds,
            recentTripKeys = recentTripKeys,
            selectedTab = selectedTab,
            backStack = backStack,
            tripPlan = tripPlan,
        )
    }
}
