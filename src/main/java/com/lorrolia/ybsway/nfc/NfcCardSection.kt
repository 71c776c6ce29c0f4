/*
 * One titled row of read output; detail is empty unless a row gives it.
 */
package com.lorrolia.ybsway.nfc

data class NfcCardSection(
    val title: String,
    val value: String,
    val detail: String = "",
)
