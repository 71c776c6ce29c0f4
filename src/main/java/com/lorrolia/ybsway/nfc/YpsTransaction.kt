/*
 * One card transaction. historyKey is its reference, or, when that is blank, a key such as
 * "1000:250:true" built from timestamp, amount and credit flag.
 */
package com.lorrolia.ybsway.nfc

data class YpsTransaction(
    val amountMinor: Long,
    val isCredit: Boolean,
    val timestampMillis: Long,
    val timestampText: String,
    val reference: String,
    val previousBalanceMinor: Long,
) {
    val historyKey: String
        get() = if (reference.isBlank()) "$timestampMillis:$amountMinor:$isCredit" else reference
}
