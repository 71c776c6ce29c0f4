/*
 * Result of reading one tag; ypsCard stays null unless the YPS application is selected and read.
 */
package com.lorrolia.ybsway.nfc

data class NfcCardReadResult(
    val tagId: String,
    val technologies: List<String>,
    val detectedType: String,
    val balance: NfcBalance?,
    val sections: List<NfcCardSection>,
    val notes: List<String>,
    val ypsCard: YpsCardDetails? = null,
)
