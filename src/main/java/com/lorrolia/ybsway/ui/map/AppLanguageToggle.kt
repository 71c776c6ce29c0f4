/*
 * Wraps the app-language toggle as a no-argument callback that hands the held state and context to
 * toggleAppLanguage.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class AppLanguageToggle(private val appLanguage: MutableState<AppLanguage>, private val context: Context) : () -> Unit {
    override fun invoke() {
        toggleAppLanguage(appLanguage, context)
    }
}
