/*
 * Turns a per-item key lambda into a lookup by list index.
 */
package com.lorrolia.ybsway.ui.map

internal class ItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(items[index])
}
