/*
 * Lists the selectable history windows: seven days, thirty days, all time, or custom.
 */
package com.lorrolia.ybsway.ui.map

enum class YpsHistoryRange {
    SevenDays,
    ThirtyDays,
    All,
    Custom,
}
