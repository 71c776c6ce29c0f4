/*
 * Builds the app's outer chrome: the bottom navigation bar, the trip assistant bottom sheet and
 * the location access dialog. The bar walks BottomBarTabs and inserts an extra Trip button before
 * the third tab; that button only sets showTripAssistant, while the real tabs change selectedTab,
 * backStack and map state. The sheet and the dialog hold no app state of their own and report
 * every tap through lambdas supplied by the caller. All text goes through tr with an English and a
 * Myanmar string. Sizes, colors and shapes come from the shared tokens in YbsAppTokens.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsStop

// The tabs the bottom bar offers, with their Myanmar labels; the others are reached from screens.
private val BottomBarTabs: List<Triple<MainTab, ImageVector, String>> = listOf(
    Triple(MainTab.Home, Icons.Filled.Home, "ပင်မ"),
    Triple(MainTab.Lines, Icons.AutoMirrored.Filled.List, "ယာဉ်လိုင်း"),
    Triple(MainTab.Map, Icons.Filled.Map, "မြေပုံ"),
    Triple(MainTab.Saved, Icons.Filled.Star, "သိမ်းထား"),
    Triple(MainTab.Settings, Icons.Filled.Settings, "ဆက်တင်"),
)

/**
 * Home clears the back stack, the Map tab resets the map to the default mode and layer, and the
 * middle button opens the trip assistant.
 */
@Composable
internal fun YbsAppBottomBar(
    showBottomBar: Boolean,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    mapLayer: MutableState<MapLayer>,
    showTripAssistant: MutableState<Boolean>,
    defaultMapMode: MutableState<MapMode>,
    defaultMapLayer: MutableState<MapLayer>,
) {
    // When the bar is hidden nothing is composed, so neither the bar nor any space for it appears.
    if (!showBottomBar) return
    NavigationBar {
        // Five entries become six items because the Trip button is inserted before index 2 (Map).
        // This places Trip in the middle, with Home and Lines to its left and Map, Saved and
        // Settings to its right.
        BottomBarTabs.forEachIndexed { index, (tab, icon, labelMm) ->
            if (index == 2) {
                // selected is always false, so the Trip item never shows as the current tab and
                // only opens the sheet.
                NavigationBarItem(
                    selected = false,
                    onClick = { showTripAssistant.value = true },
                    icon = { Icon(Icons.Filled.Navigation, null) },
                    label = { Text(tr("Trip", "ခရီး"), maxLines = 1, style = MaterialTheme.typography.labelSmall) },
                )
            }
            // Only the entry that equals selectedTab is highlighted. While a tab outside
            // BottomBarTabs is current, no item is highlighted.
            NavigationBarItem(
                selected = selectedTab.value == tab,
                onClick = {
                    when (tab) {
                        MainTab.Home -> {
                            // Home sets the tab directly and empties backStack instead of going
                            // through navigateTo.
                            selectedTab.value = MainTab.Home
                            backStack.value = emptyList()
                        }
                        MainTab.Map -> {
                            // The route-way stops, trip legs and pending search are cleared before
                            // navigating, so a map opened from a trip or a search is not carried
                            // over into a plain press of the tab.
                            routeWayStartStopId.value = null
                            routeWayEndStopId.value = null
                            tripMapLegKeys.value = emptyList()
                            pendingMapSearchQuery.value = null
                            mapMode.value = defaultMapMode.value
                            mapLayer.value = defaultMapLayer.value
                            navigateTo(selectedTab, backStack, tab)
                        }
                        else -> navigateTo(selectedTab, backStack, tab)
                    }
                },
                icon = { Icon(icon, null) },
                label = { Text(tr(tab.label, labelMm), maxLines = 1, style = MaterialTheme.typography.labelSmall) },
            )
        }
    }
}

/**
 * A secondary outlined button that shares the primary button's minimum height and shape. Its text
 * is kept to one line, so buttons with equal weight in a row stay the same height.
 */
@Composable
private fun AssistantButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(onClick = onClick, modifier = modifier.heightIn(min = AppPrimaryButtonMinHeight), shape = AppButtonShape) {
        Text(text, maxLines = 1)
    }
}

/**
 * The opt-in covers ModalBottomSheet and rememberModalBottomSheetState, which this Material3 code
 * uses as experimental API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TripAssistantSheet(
    selectedStart: YbsStop?,
    selectedEnd: YbsStop?,
    favoriteRouteCount: Int,
    recentRouteCount: Int,
    onDismiss: () -> Unit,
    onUseNearestStop: () -> Unit,
    onPickStart: () -> Unit,
    onPickEnd: () -> Unit,
    onFindRoute: () -> Unit,
    onClearRoute: () -> Unit,
    onOpenTopUp: () -> Unit,
    onOpenSaved: () -> Unit,
    onOpenHome: () -> Unit,
) {
    // skipPartiallyExpanded opens the sheet fully expanded instead of at half height. Dismissing
    // the sheet is left to onDismiss; no button here closes it.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(tr("Trip assistant", "ခရီးစဉ် အကူ"), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // A null start or end shows "not chosen"; a chosen stop shows its mapLabel.
            Text(tr("From: ", "မှ: ") + (selectedStart?.mapLabel ?: tr("not chosen", "မရွေးရသေး")))
            Text(tr("To: ", "သို့: ") + (selectedEnd?.mapLabel ?: tr("not chosen", "မရွေးရသေး")))
            // The counts are plain parameters, so this line changes only when the caller
            // recomposes with new numbers.
            Text(
                tr("$favoriteRouteCount saved lines, $recentRouteCount recent", "သိမ်းထားလိုင်း $favoriteRouteCount ခု၊ မကြာသေးမီ $recentRouteCount ခု"),
                color = AppTextSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            // Find route is the only filled, full-width button and uses EasyOrange; every other
            // action is outlined or a text button.
            Button(
                onClick = onFindRoute,
                modifier = Modifier.fillMaxWidth().heightIn(min = AppPrimaryButtonMinHeight),
                shape = AppButtonShape,
                colors = ButtonDefaults.buttonColors(containerColor = EasyOrange),
            ) {
                Text(tr("Find route", "လမ်းကြောင်းရှာ"))
            }
            // weight(1f) on each button splits the row's width evenly: two buttons in this row,
            // and three in the row below.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                AssistantButton(tr("Pick start", "စမှတ်ရွေး"), onPickStart, Modifier.weight(1f))
                AssistantButton(tr("Pick end", "ဆုံးမှတ်ရွေး"), onPickEnd, Modifier.weight(1f))
            }
            // This button only calls onUseNearestStop; any location checks belong to the caller.
            AssistantButton(tr("Use nearest stop", "အနီးဆုံးမှတ်တိုင် သုံး"), onUseNearestStop, Modifier.fillMaxWidth())
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Top-up, Saved and Home only report the tap; the sheet itself neither navigates
                // nor closes.
                AssistantButton(tr("Top-up", "ငွေဖြည့်"), onOpenTopUp, Modifier.weight(1f))
                AssistantButton(tr("Saved", "သိမ်းထား"), onOpenSaved, Modifier.weight(1f))
                AssistantButton(tr("Home", "ပင်မ"), onOpenHome, Modifier.weight(1f))
            }
            // Clear route is a low-emphasis text button placed last, away from Find route.
            TextButton(onClick = onClearRoute, modifier = Modifier.fillMaxWidth()) {
                Text(tr("Clear route", "လမ်းကြောင်း ရှင်း"))
            }
        }
    }
}

/**
 * Explains what the feature needs and offers the fix for the issue: the system request for a
 * missing permission, location settings, or app settings for background location. Retry is
 * offered only when the caller passes it.
 */
@Composable
internal fun LocationAccessPromptDialog(
    feature: LocationPromptFeature,
    issue: LocationAccessIssue,
    onConfirm: () -> Unit,
    onRetry: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    // purpose is a phrase spliced into each body, so one body template per issue serves all four
    // features.
    val purpose = when (feature) {
        LocationPromptFeature.MapLocation -> tr("show where you are on the map", "မြေပုံပေါ်တွင် သင့်နေရာပြရန်")
        LocationPromptFeature.NearbyStop -> tr("find the stop nearest to you", "အနီးဆုံးမှတ်တိုင် ရှာရန်")
        LocationPromptFeature.StopReminder -> tr("remind you near a watched stop", "စောင့်ကြည့်မှတ်တိုင် နီးလျှင် သတိပေးရန်")
        LocationPromptFeature.DestinationTracking -> tr("alert you before your drop-off stop", "ဆင်းရမည့်မှတ်တိုင် မရောက်မီ သတိပေးရန်")
    }
    // The issue picks the title, body and confirm label. Only PermissionMissing says Allow; the
    // other two issues both say Open settings.
    val (title, body, action) = when (issue) {
        LocationAccessIssue.PermissionMissing -> Triple(
            tr("Allow location?", "တည်နေရာ ခွင့်ပြုမလား"),
            tr("YBS Way needs your location to $purpose.", "YBS Way သည် $purpose တည်နေရာ လိုအပ်ပါသည်။"),
            tr("Allow", "ခွင့်ပြု"),
        )
        LocationAccessIssue.DeviceLocationOff -> Triple(
            tr("Turn on location", "တည်နေရာ ဖွင့်ပါ"),
            tr("Location is off on this phone. Turn it on to $purpose.", "ဖုန်း၏ တည်နေရာ ပိတ်ထားသည်။ $purpose ဖွင့်ပါ။"),
            tr("Open settings", "ဆက်တင် ဖွင့်"),
        )
        // This body asks the user to retry after changing settings. The Retry button itself
        // appears for any issue whenever onRetry is non-null.
        LocationAccessIssue.BackgroundLocationOff -> Triple(
            tr("Allow location all the time", "တည်နေရာကို အမြဲ ခွင့်ပြုပါ"),
            tr(
                "To $purpose while the app is closed, choose \"Allow all the time\" in settings, then retry.",
                "အက်ပ်ပိတ်ထားစဉ် $purpose ဆက်တင်တွင် \"အမြဲခွင့်ပြု\" ကိုရွေးပြီး ထပ်စမ်းပါ။",
            ),
            tr("Open settings", "ဆက်တင် ဖွင့်"),
        )
    }
    // onDismissRequest and Not now both call onDismiss, so tapping outside the dialog or pressing
    // back behaves like Not now.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Row {
                // Retry comes first in the Row, so the issue-specific action stays last in the
                // confirm slot.
                if (onRetry != null) TextButton(onClick = onRetry) { Text(tr("Retry", "ထပ်စမ်း")) }
                // onConfirm carries the action for the issue; this dialog neither requests
                // permission nor opens settings itself.
                TextButton(onClick = onConfirm) { Text(action) }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(tr("Not now", "နောက်မှ")) } },
        title = { Text(title) },
        text = { Text(body) },
    )
}
