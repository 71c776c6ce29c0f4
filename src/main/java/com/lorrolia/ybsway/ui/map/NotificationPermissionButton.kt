/*
 * Renders the "Allow" button of the notification prompt. A tap first sets the shared prompt flag
 * to false. On new enough releases it then asks the given launcher for POST_NOTIFICATIONS, and the
 * Boolean result goes to the callback the launcher was registered with.
 */
package com.lorrolia.ybsway.ui.map

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class NotificationPermissionButton(
    private val showNotificationPermissionPrompt: MutableState<Boolean>,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(onClick = { onPermissionButtonClick(notificationPermissionLauncher, showNotificationPermissionPrompt) }) {
            Text(text = "Allow")
        }
    }

    private fun onPermissionButtonClick(
        notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
        showNotificationPermissionPrompt: MutableState<Boolean>,
    ) {
        // The flag is cleared before the version check, so the prompt also closes on older
        // releases where no request is made.
        showNotificationPermissionPrompt.value = false
        // The runtime notification permission exists only on Android 13 and newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
