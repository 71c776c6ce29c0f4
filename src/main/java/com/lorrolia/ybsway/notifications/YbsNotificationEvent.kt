/*
 * Immutable notification record that starts unread with the YbsNotificationTarget.notifications()
 * target unless told otherwise.
 */
package com.lorrolia.ybsway.notifications

data class YbsNotificationEvent(
    val id: String,
    val type: String,
    val title: String,
    val body: String,
    val createdAtMillis: Long,
    val read: Boolean = false,
    val target: YbsNotificationTarget = YbsNotificationTarget.notifications(),
)
