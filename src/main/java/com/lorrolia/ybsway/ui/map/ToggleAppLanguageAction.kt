/*
 * Turns the language toggle into a no-argument function; the language holder comes before the
 * Context here.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class ToggleAppLanguageAction(
    private val appLanguage: MutableState<AppLanguage>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        toggleAppLanguage(
            appLanguage,
            context,
        )
    }
}
