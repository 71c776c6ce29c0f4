/*
 * Renders a dismiss button that ends a pending trip-tracking request by dropping all of its
 * pending leg keys.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.lorrolia.ybsway.R

import kotlin.collections.emptyList

@Composable
internal fun ClearPendingTrackingButton(pendingTrackingLegKeys: MutableState<List<String>>) {
    // The whole state value is replaced with an empty list, since the stored List is read-only.
    TextButton(onClick = { pendingTrackingLegKeys.value = emptyList() }) {
        Text(stringResource(R.string.dismiss))
    }
}
