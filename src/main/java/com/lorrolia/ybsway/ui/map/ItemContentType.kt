/*
 * Turns a per-item content-type lambda into a lookup by list index.
 */
package com.lorrolia.ybsway.ui.map

internal class ItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
