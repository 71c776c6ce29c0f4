/*
 * The direction choices for routes: All, Going or Returning.
 */
package com.lorrolia.ybsway.data

enum class RouteDirection {
    All,
    Going,
    Returning,
}
