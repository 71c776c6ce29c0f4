/*
 * Shows the contacts search field as a lazy list item, bound to a query state shared with its
 * creator. Typing writes straight into that state, so any composable reading query sees the new
 * text.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

internal class YbsContactsSearchItem(
    private val query: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Delegation sends reads and writes to query.value, so an outside change to query
        // recomposes the field with the new text.
        var value by query
        SmoothOutlinedSearchField(
            value = value,
            onValueChange = { value = it },
            label = tr("Search line, company, or phone", "\u101c\u102d\u102f\u1004\u103a\u1038\u104a \u1000\u102f\u1019\u1039\u1015\u100f\u102e\u104a \u1016\u102f\u1014\u103a\u1038 \u101b\u103e\u102c\u101b\u1014\u103a"),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
