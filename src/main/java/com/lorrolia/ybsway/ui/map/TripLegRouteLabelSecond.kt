/*
 * Returns a trip map leg's route label, exactly as TripLegRouteLabel does.
 */
package com.lorrolia.ybsway.ui.map

internal object TripLegRouteLabelSecond : (TripMapLeg) -> CharSequence {
    override fun invoke(leg: TripMapLeg): CharSequence = leg.route.label
}
