/*
 * Key function that ignores its item and always returns null.
 */
package com.lorrolia.ybsway.ui.map

internal object NullItemKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?) = null
}
