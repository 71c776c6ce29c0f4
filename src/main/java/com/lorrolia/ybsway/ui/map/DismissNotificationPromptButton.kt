/*
 * Renders a "Not now" text button; tapping it sets the shared notification-prompt flag to false,
 * and no permission is requested.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DismissNotificationPromptButton(
    private val showNotificationPermissionPrompt: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(onClick = { showNotificationPermissionPrompt.value = false }) {
            Text(text = "Not now")
        }
    }
}
