/*
 * Holds the shared NFC screen state in one StateFlow, and each method replaces it through update
 * and stamps updatedAt. For a scan, prepareForScan drops the earlier result and tag, startReading
 * sets isReading, and publishResult or publishError clears isReading and adds one to scanCount.
 */
package com.lorrolia.ybsway.nfc

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object NfcCardScanBus {
    private val _state = MutableStateFlow(NfcUiState())
    val state: StateFlow<NfcUiState> = _state.asStateFlow()

    fun updateAvailability(availability: NfcAvailability) {
        // update may run this lambda more than once when writers collide, so it must stay free of
        // side effects.
        _state.update {
            it.copy(
                availability = availability,
                updatedAt = System.currentTimeMillis(),
            )
        }
    }

    fun startReading(tagId: String?) {
        _state.update {
            it.copy(
                isReading = true,
                errorMessage = null,
                tagId = tagId,
                updatedAt = System.currentTimeMillis(),
            )
        }
    }

    fun publishResult(result: NfcCardReadResult) {
        _state.update {
            it.copy(
                isReading = false,
                lastResult = result,
                errorMessage = null,
                tagId = result.tagId,
                scanCount = it.scanCount + 1,
                updatedAt = System.currentTimeMillis(),
            )
        }
    }

    /**
     * lastResult is left as it was, so an error can sit beside an earlier scan's result.
     */
    fun publishError(message: String, tagId: String?) {
        _state.update {
            it.copy(
                isReading = false,
                errorMessage = message,
                tagId = tagId,
                scanCount = it.scanCount + 1,
                updatedAt = System.currentTimeMillis(),
            )
        }
    }

    fun prepareForScan() {
        _state.update {
            it.copy(
                isReading = false,
                lastResult = null,
                errorMessage = null,
                tagId = null,
                updatedAt = System.currentTimeMillis(),
            )
        }
    }

    fun clearHistoryFromResult() {
        // Only the transaction list is emptied; a null result or null ypsCard stays null.
        _state.update { state ->
            val updatedResult = state.lastResult?.copy(
                ypsCard = state.lastResult.ypsCard?.copy(transactions = emptyList())
            )
            state.copy(lastResult = updatedResult, updatedAt = System.currentTimeMillis())
        }
    }
}
