/*
 * Renders a dismiss button that cancels a pending stop watch by clearing the pending stop id.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.lorrolia.ybsway.R

@Composable
internal fun PendingWatchStopDismissButton(pendingWatchStopId: MutableState<Int?>) {
    // Null here means no stop is waiting for a watch decision.
    TextButton(onClick = { pendingWatchStopId.value = null }) {
        Text(stringResource(R.string.dismiss))
    }
}
