/*
 * Shared design tokens for the map UI: brand and text colors, a border color, minimum button and
 * tap sizes, and the rounded button shape. languageTypography returns the base Typography
 * unchanged for English. For any other language it copies all fifteen Material3 text styles with
 * their line height multiplied by 1.35.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal val EasyOrange = Color(0xFFF59E0B)
internal val EasyYellow = Color(0xFFFFD54F)
internal val AppBorder = Color(0xFFE2DDD6)
internal val AppTextSecondary = Color(0xFF666158)
internal val AppPrimaryButtonMinHeight: Dp = 52.dp
internal val AppButtonShape: Shape = RoundedCornerShape(12.dp)
internal val AppTapTargetMinSize: Dp = 48.dp

// Myanmar script stacks marks above and below the line, so its text gets taller lines.
internal fun languageTypography(base: Typography, language: AppLanguage): Typography {
    if (language == AppLanguage.English) return base
    // Example: a 20 sp line height becomes 27 sp. Font size is left as it is, and only line
    // spacing grows.
    fun TextStyle.tall() = copy(lineHeight = lineHeight * 1.35f)
    return base.copy(
        displayLarge = base.displayLarge.tall(), displayMedium = base.displayMedium.tall(),
        displaySmall = base.displaySmall.tall(), headlineLarge = base.headlineLarge.tall(),
        headlineMedium = base.headlineMedium.tall(), headlineSmall = base.headlineSmall.tall(),
        titleLarge = base.titleLarge.tall(), titleMedium = base.titleMedium.tall(),
        titleSmall = base.titleSmall.tall(), bodyLarge = base.bodyLarge.tall(),
        bodyMedium = base.bodyMedium.tall(), bodySmall = base.bodySmall.tall(),
        labelLarge = base.labelLarge.tall(), labelMedium = base.labelMedium.tall(),
        labelSmall = base.labelSmall.tall(),
    )
}
