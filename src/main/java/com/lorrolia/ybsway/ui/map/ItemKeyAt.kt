/*
 * Maps a list index to the key of that item; bad indexes throw.
 */
package com.lorrolia.ybsway.ui.map

internal class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
