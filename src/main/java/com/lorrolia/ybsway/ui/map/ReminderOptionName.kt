/*
 * Maps a reminder quick option to its name through one shared function object.
 */
package com.lorrolia.ybsway.ui.map

internal object ReminderOptionName : (ReminderQuickOption) -> String {
    override fun invoke(option: ReminderQuickOption): String = option.name
}
