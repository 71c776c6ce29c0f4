/*
 * Immutable snapshot of NFC reading state; every field has a default, so an empty constructor
 * gives the initial state.
 */
package com.lorrolia.ybsway.nfc

data class NfcUiState(
    val availability: NfcAvailability? = null,
    val isReading: Boolean = false,
    val lastResult: NfcCardReadResult? = null,
    val errorMessage: String? = null,
    val tagId: String? = null,
    val scanCount: Int = 0,
    val updatedAt: Long = 0,
)
