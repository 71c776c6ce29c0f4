/*
 * Sets the app's Material 3 typography to the library's default text styles.
 */
package com.lorrolia.ybsway.ui.theme

import androidx.compose.material3.Typography

val Typography = Typography()
