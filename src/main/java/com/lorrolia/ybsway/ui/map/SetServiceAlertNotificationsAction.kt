/*
 * Exposes the service-alert switch as a function of one Boolean, carrying the Context, dataset,
 * enabled flag, permission-prompt flag and event list that the forwarded call takes.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

internal class SetServiceAlertNotificationsAction(
    private val context: Context,
    private val dataset: YbsDataset,
    private val serviceAlertNotificationsEnabled: MutableState<Boolean>,
    private val showNotificationPermissionPrompt: MutableState<Boolean>,
    private val notificationEvents: MutableState<List<YbsNotificationEvent>>,
) : (Boolean) -> Unit {
    /**
     * The toggled value is passed last, after the captured dependencies in constructor order.
     */
    override fun invoke(enabled: Boolean) {
        setServiceAlertNotifications(
            context,
            dataset,
            serviceAlertNotificationsEnabled,
            showNotificationPermissionPrompt,
            notificationEvents,
            enabled,
        )
    }
}
