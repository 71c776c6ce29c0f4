/*
 * Draws a one-row top bar as a composable lambda object: a fixed-width left slot with optional
 * back and home buttons, a centered single-line title taking the remaining width, and a
 * fixed-width right slot holding a search icon, a tappable white chip or nothing. Every label and
 * callback comes in through the constructor, so the bar keeps no state of its own and renders the
 * same way each time it is invoked.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class YellowTopBarContent(
    private val title: String,
    private val leftText: String,
    private val onLeftClick: () -> Unit,
    private val onHomeClick: (() -> Unit)?,
    private val rightText: String,
    private val onRightClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both side slots are 96.dp wide, so the weighted title stays centered on the row even
            // when one side is empty.
            Box(modifier = Modifier.width(96.dp), contentAlignment = Alignment.CenterStart) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The back button appears only for a non-blank leftText; the text itself is
                    // never drawn.
                    if (leftText.isNotBlank()) {
                        IconButton(onClick = onLeftClick, modifier = Modifier.size(AppTapTargetMinSize)) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                        }
                    }
                    // A null onHomeClick hides the home button; the smart cast to a non-null
                    // callback works because the property is a private val.
                    if (onHomeClick != null) {
                        IconButton(onClick = onHomeClick, modifier = Modifier.size(AppTapTargetMinSize)) {
                            Icon(Icons.Filled.Home, null)
                        }
                    }
                }
            }
            // Weight 1f gives the title whatever the two 96.dp slots leave, and one line with an
            // ellipsis keeps a long title from pushing the slots aside.
            Text(
                title,
                Modifier.weight(1f),
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge
            )
            Box(modifier = Modifier.width(96.dp), contentAlignment = Alignment.CenterEnd) {
                // A search label is shown as an icon, any other non-blank label as a text chip
                when {
                    // The English label matches in any case, while the other literal must match
                    // exactly; this icon button keeps its default size, unlike the left ones.
                    rightText.equals("Search", ignoreCase = true) || rightText == "ရှာရန်" -> IconButton(onClick = onRightClick) {
                        Icon(Icons.Filled.Search, null)
                    }
                    else -> if (rightText.isNotBlank()) {
                        Surface(
                            Modifier.clickable { onRightClick() },
                            RoundedCornerShape(20.dp),
                            Color.White,
                            shadowElevation = 3.dp
                        ) { YbsRightText(rightText) }
                    }
                }
            }
        }
    }
}
