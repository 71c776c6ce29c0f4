/*
 * Builds the app's Material 3 theme from a dark flag and an opt-in dynamic color flag.
 * YbslatestmobileTheme picks one color scheme, then wraps the content in MaterialTheme with the
 * shared Typography. The dark flag defaults to the system setting, so a caller can pass
 * AppearanceMode.useDarkTheme() to override it.
 */
package com.lorrolia.ybsway.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Fixed dark palette used when dynamic color is off or unavailable; its text colors are light so
 * they stand out on the near-black background.
 */
private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = TransitRed80,
    onPrimary = Color(0xFF3A0717),
    secondary = TransitTeal80,
    onSecondary = Color(0xFF003735),
    tertiary = TransitGold80,
    onTertiary = Color(0xFF392F00),
    background = Color(0xFF121212),
    onBackground = Color(0xFFE8E1DC),
    surface = Color(0xFF1B1B1B),
    onSurface = Color(0xFFE8E1DC),
    surfaceVariant = Color(0xFF302D2B),
    onSurfaceVariant = Color(0xFFD0C5BE),
)

private val LightColorScheme: ColorScheme = lightColorScheme(
    primary = TransitRed40,
    onPrimary = Color.White,
    secondary = TransitTeal40,
    onSecondary = Color.White,
    tertiary = TransitGold40,
    onTertiary = Color.White,
    background = Color(0xFFFAFAF7),
    onBackground = Color(0xFF171717),
    surface = Color.White,
    onSurface = Color(0xFF171717),
    surfaceVariant = Color(0xFFF2EDE7),
    onSurfaceVariant = Color(0xFF6B625D),
)

@Composable
fun YbslatestmobileTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colorScheme = when {
        // Wallpaper-based schemes need Android 12 (API 31) or newer; on older devices this branch
        // is skipped even when dynamicColor is true, so the fixed palettes apply.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content,
    )
}
