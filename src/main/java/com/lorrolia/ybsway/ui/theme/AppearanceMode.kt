/*
 * Turns a stored appearance setting into whether the dark theme applies; System follows the device
 * setting.
 */
package com.lorrolia.ybsway.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

enum class AppearanceMode {
    System,
    Light,
    Dark;

    @Composable
    fun useDarkTheme(): Boolean = when (this) {
        System -> isSystemInDarkTheme()
        Light -> false
        Dark -> true
    }

    companion object {
        /**
         * Matches names case-sensitively, so null or unknown text yields System.
         */
        fun fromStorage(value: String?): AppearanceMode =
            entries.firstOrNull { it.name == value } ?: System
    }
}
