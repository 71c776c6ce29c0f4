/*
 * Holds the active language as Compose snapshot state, so composables that read it recompose when
 * it is set.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal object AppLanguageRuntime {
    /**
     * Starts as English until code assigns the stored choice.
     */
    var current by mutableStateOf(AppLanguage.English)
}
