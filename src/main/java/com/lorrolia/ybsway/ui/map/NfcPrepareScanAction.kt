/*
 * Wraps a no-argument callback that asks the scan bus to prepare for scanning.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.nfc.NfcCardScanBus

internal class NfcPrepareScanAction(
    private val receiver: NfcCardScanBus
) : () -> Unit {
    override fun invoke() {
        receiver.prepareForScan()
    }
}
