/*
 * Lists the two UI languages, their stored codes, and the label shown on the toggle.
 */
package com.lorrolia.ybsway.ui.map

internal enum class AppLanguage(
    val storageValue: String,
    val displayName: String,
    val toggleLabel: String
) {
    /**
     * toggleLabel shows the language that next() switches to.
     */
    English("en", "English", "MY"),
    Myanmar("my", "မြန်မာ", "EN");

    fun next(): AppLanguage = when (this) {
        English -> Myanmar
        Myanmar -> English
    }

    companion object {
        /**
         * Null or unknown stored values fall back to English.
         */
        fun fromStorage(value: String?): AppLanguage =
            entries.firstOrNull { it.storageValue == value } ?: English
    }
}
