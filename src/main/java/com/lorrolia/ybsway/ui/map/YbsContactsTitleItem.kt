/*
 * Shows the contacts heading as a lazy list item, with a subtitle built from the number of entries
 * in dataset.contacts.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorrolia.ybsway.data.YbsDataset

internal class YbsContactsTitleItem(
    private val dataset: YbsDataset,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The size is read at each composition. With 12 contacts, the first subtitle reads "12
        // contact entries from the bundled local dataset."
        ScreenTitle(
            title = tr("YBS Contacts", "YBS \u1006\u1000\u103a\u101e\u103d\u101a\u103a\u101b\u1014\u103a"),
            subtitle = tr(
                "${dataset.contacts.size} contact entries from the bundled local dataset.",
                "\u1012\u1031\u101e\u1010\u103d\u1004\u103a\u1038\u1012\u1031\u1010\u102c\u1019\u103e \u1006\u1000\u103a\u101e\u103d\u101a\u103a\u101b\u1014\u103a ${dataset.contacts.size} \u1001\u102f\u104b",
            ),
        )
    }
}
