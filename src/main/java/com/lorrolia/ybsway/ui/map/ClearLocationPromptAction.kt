/*
 * Wraps the four location-prompt states in a no-argument function object, so they can be handed
 * wherever a () -> Unit callback is expected.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class ClearLocationPromptAction(
    private val locationPromptFeature: MutableState<LocationPromptFeature?>,
    private val locationPromptIssue: MutableState<LocationAccessIssue?>,
    private val locationPromptStopId: MutableState<Int?>,
    private val locationPromptTripLegKeys: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        // Passes the state objects themselves, not their current values.
        clearLocationPrompt(
            locationPromptFeature,
            locationPromptIssue,
            locationPromptStopId,
            locationPromptTripLegKeys,
        )
    }
}
