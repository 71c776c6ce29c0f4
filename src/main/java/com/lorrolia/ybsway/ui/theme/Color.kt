/*
 * Brand colors for the theme: the 80 tones feed the dark scheme and the 40 tones feed the light
 * one.
 */
package com.lorrolia.ybsway.ui.theme

import androidx.compose.ui.graphics.Color

val TransitRed80 = Color(0xFFFFB5CE)
val TransitTeal80 = Color(0xFFEDE7DF)
val TransitGold80 = Color(0xFFFFC76A)

val TransitRed40 = Color(0xFFA72A58)
val TransitTeal40 = Color(0xFF2563EB)
val TransitGold40 = Color(0xFFF59E0B)
