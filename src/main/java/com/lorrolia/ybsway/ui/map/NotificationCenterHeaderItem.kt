/*
 * Renders the notification center header as a lazy list item: a screen title plus a subtitle built
 * from the unread count given at construction.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Holds only the count, so the header text changes only when an instance with a different count is
 * built.
 */
internal class NotificationCenterHeaderItem(
    private val unreadCount: Int,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Both texts passed to tr embed unreadCount, so a count of 3 gives "3 unread." in the
        // first, and zero still shows "0 unread." rather than hiding the subtitle.
        ScreenTitle(
            title = tr("Notification Center", "\u1021\u101e\u102d\u1015\u1031\u1038\u1001\u103b\u1000\u103a\u1005\u1004\u103a\u1010\u102c"),
            subtitle =
                tr(
                    "$unreadCount unread. Local reminders, watched stops, and trip alerts stay on this phone.",
                    "\u1019\u1016\u1010\u103a\u101b\u101e\u1031\u1038 $unreadCount \u1001\u102f\u104b \u1012\u1031\u101e\u1010\u103d\u1004\u103a\u1038\u1021\u101e\u102d\u1015\u1031\u1038\u1001\u103b\u1000\u103a\u104a \u1005\u1031\u102c\u1004\u1037\u103a\u1000\u103c\u100a\u1037\u103a\u1019\u103e\u1010\u103a\u1010\u102d\u102f\u1004\u103a\u1014\u103e\u1004\u1037\u103a \u1001\u101b\u102e\u1038\u1005\u1009\u103a\u1021\u1001\u103b\u1000\u103a\u1015\u1031\u1038\u1019\u103b\u102c\u1038\u1000\u102d\u102f \u1016\u102f\u1014\u103a\u1038\u1011\u1032\u1010\u103d\u1004\u103a\u101e\u102c \u101e\u102d\u1019\u103a\u1038\u1011\u102c\u1038\u101e\u100a\u103a\u104b",
                ),
        )
    }
}
