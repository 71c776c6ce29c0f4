/*
 * Binds a Context to dialPhone, giving a reusable (String) -> Unit phone callback.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

internal class DialPhoneHandler(
    private val context: Context,
) : (String) -> Unit {
    override fun invoke(phone: String) {
        dialPhone(context, phone)
    }
}
