/*
 * Immutable record of one card read; scannedAtMillis defaults to System.currentTimeMillis() at the
 * moment the object is built.
 */
package com.lorrolia.ybsway.nfc

data class YpsCardDetails(
    val cardNumber: String,
    val version: Int,
    val validFrom: String,
    val validUntil: String,
    val balanceMinor: Long,
    val transactions: List<YpsTransaction>,
    val scannedAtMillis: Long = System.currentTimeMillis(),
)
