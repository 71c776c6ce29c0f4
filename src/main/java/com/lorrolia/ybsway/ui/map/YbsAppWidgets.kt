/*
 * Small stateless Compose pieces shared by the map screens: two headings, a switch row, a search
 * field and two route badges. None of them remember state. Values come in as parameters and edits
 * go back out through callbacks, so the caller holds every value shown.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsRoute

@Composable
internal fun ScreenTitle(title: String, subtitle: String) {
    // Fills the width with 8 dp above and below and a 4 dp gap between title and subtitle. Only
    // the subtitle uses AppTextSecondary.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = AppTextSecondary)
    }
}

@Composable
internal fun SettingsCardTitle(title: String, subtitle: String) {
    // Uses a tighter 2 dp gap and smaller type than ScreenTitle. It sets no width of its own, so
    // the enclosing card decides how wide it is.
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = AppTextSecondary)
    }
}

@Composable
internal fun NotificationToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row toggles, so the label is part of the switch's touch target.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the label all the width the switch leaves, which pushes the switch to
        // the right edge.
        Text(label, modifier = Modifier.weight(1f))
        // onCheckedChange is null, so the switch handles no clicks itself. The row's toggleable is
        // the only handler, and one tap reports one change.
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Composable
internal fun SmoothOutlinedSearchField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    // A controlled field: it shows only what value holds, so the text stays unchanged unless the
    // caller writes the new text back through onValueChange. singleLine keeps it one line high.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        leadingIcon = { Icon(Icons.Filled.Search, null) },
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        modifier = modifier,
    )
}

// A route's label on its own colour.
@Composable
internal fun RouteBadge(routeCode: YbsRoute, color: Color) {
    // The text comes from routeCode.label, and the background colour is chosen by the caller; the
    // map screen passes toColor(route).
    Text(
        text = routeCode.label,
        color = Color.White,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .background(color, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

@Composable
internal fun MiniRouteLabelBadge(label: String) {
    // A fainter badge for a bare string. EasyOrange at 18 % alpha sits behind text in the theme's
    // default colour, with smaller padding and corners than RouteBadge.
    Text(
        text = label,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .background(EasyOrange.copy(alpha = 0.18f), RoundedCornerShape(6.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
