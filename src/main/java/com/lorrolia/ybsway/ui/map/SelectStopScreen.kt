package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsStop

@Composable
internal fun SelectStopScreen(
    padding: PaddingValues,
    dataset: YbsDataset,
    stopTarget: MutableState<StopTarget>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endStopId: MutableState<Int?>,
    endPlaceId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    focusedYpsId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    context: Context,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    favoriteRouteIds: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    recentStopIds: MutableState<List<Int>>,
    favoritePlaceIds: MutableState<List<String>>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("Choose stop", "မှတ်တိုင်ရွေးရန်"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                GoBackAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                GoHomeAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
    }
}

// Shows both ends of the trip, the query field for the end being picked and the actions beside it.
@Composable
internal fun StopSearchHeaderCard(
    target: StopTarget,
    startStop: YbsStop?,
    endStop: YbsStop?,
    query: String,
    matchedCount: Int,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    onSearch: (String) -> Unit,
    onSwitchTarget: (StopTarget) -> Unit,
    onUseNearestStop: (() -> Unit)?,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = target == StopTarget.Start,
                    onClick = { onSwitchTarget(StopTarget.Start) },
                    label = { Text(tr("From: ", "မှ: ") + (startStop?.mapLabel ?: "-"), maxLines = 1) },
                )
                FilterChip(
                    selected = target == StopTarget.End,
                    onClick = { onSwitchTarget(StopTarget.End) },
                    label = { Text(tr("To: ", "သို့: ") + (endStop?.mapLabel ?: "-"), maxLines = 1) },
                )
            }
            SmoothOutlinedSearchField(
                value = query,
                onValueChange = onQueryChange,
                label = tr("Search stop, place or line", "မှတ်တိုင်၊ နေရာ သို့မဟုတ် လိုင်း ရှာရန်"),
                modifier = Modifier.fillMaxWidth(),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tr("$matchedCount matches", "$matchedCount ခု တွေ့သည်"), modifier = Modifier.weight(1f), color = AppTextSecondary)
                if (query.isNotEmpty()) TextButton(onClick = onClear) { Text(tr("Clear", "ရှင်း")) }
                TextButton(onClick = { onSearch(query) }) { Text(tr("Map", "မြေပုံ")) }
            }
            if (onUseNearestStop != null) {
                TextButton(onClick = onUseNearestStop) { Text(tr("Use nearest stop", "အနီးဆုံးမှတ်တိုင် သုံး")) }
            }
        }
    }
}
