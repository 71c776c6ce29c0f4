package com.lorrolia.ybsway.data

data class GeoPoint(val latitude: Double, val longitude: Double)
