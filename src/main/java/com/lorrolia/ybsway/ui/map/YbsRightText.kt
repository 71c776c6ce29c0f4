/*
 * Shows one line of bold text in the body-medium style, padded on all sides.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun YbsRightText(
    rightText: String
) {
    // With maxLines 1 and Ellipsis, long text is cut off with "…" rather than wrapping. The colour
    // is fixed to black, so it does not follow the theme.
    Text(
        text = rightText,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color.Black,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.bodyMedium
    )
}
