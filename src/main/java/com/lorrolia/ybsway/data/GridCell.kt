/*
 * Integer cell coordinates used as map keys for bucketing stops by location.
 */
package com.lorrolia.ybsway.data

internal data class GridCell(val latitude: Int, val longitude: Int)
