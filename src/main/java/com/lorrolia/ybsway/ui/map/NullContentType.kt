/*
 * A content-type function that ignores its item and always returns null.
 */
package com.lorrolia.ybsway.ui.map

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
