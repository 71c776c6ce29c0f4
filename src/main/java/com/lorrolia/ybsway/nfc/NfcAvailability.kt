/*
 * Two flags: whether the device supports NFC and whether it is enabled.
 */
package com.lorrolia.ybsway.nfc

data class NfcAvailability(
    val isSupported: Boolean,
    val isEnabled: Boolean,
)
