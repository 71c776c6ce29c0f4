/*
 * Binds one route to the open callback, so the pair can be passed as a no-argument click handler.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsRoute

internal class OpenRouteAction(
    private val onOpenRoute: (YbsRoute) -> Unit,
    private val route: YbsRoute,
) : Function0<Unit> {
    override fun invoke() {
        onOpenRoute(route)
    }
}
