/*
 * Card balance as display text, its source label and a confidence score.
 */
package com.lorrolia.ybsway.nfc

data class NfcBalance(
    val text: String,
    val source: String,
    val confidence: Int,
)
