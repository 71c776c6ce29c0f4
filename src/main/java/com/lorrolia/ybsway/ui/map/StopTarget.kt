/*
 * A choice between two endpoints, start or end.
 */
package com.lorrolia.ybsway.ui.map

internal enum class StopTarget {
    Start,
    End,
}
