/*
 * Adapts NFC status into a lazy-list item. It reads the current UI state and builds two callbacks:
 * one calls openNfcSettings on the context, and one sets the help flag to true. It hands the state
 * and both callbacks to NfcStatusCard.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.lorrolia.ybsway.nfc.NfcUiState

internal class NfcCheckerItem(
    private val context: Context,
    private val showNfcAreaHelp: MutableState<Boolean>,
    private val stateDelegate: State<NfcUiState>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading value during composition subscribes this item, so it recomposes whenever the NFC
        // state changes.
        val state = stateDelegate.value
        val onOpenSettings: () -> Unit = { context.openNfcSettings() }
        val onShowHelp: () -> Unit = { showNfcAreaHelp.value = true }
        NfcStatusCard(state, onOpenSettings, onShowHelp)
    }
}
