/*
 * Maps a route to its routeId string and holds no state.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsRoute

internal object RouteIdGetter : Function1<YbsRoute, String> {
    override fun invoke(route: YbsRoute) = route.routeId
}
