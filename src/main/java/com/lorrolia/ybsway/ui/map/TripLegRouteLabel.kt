/*
 * Reads a trip map leg's route label through one shared function object.
 */
package com.lorrolia.ybsway.ui.map

internal object TripLegRouteLabel : (TripMapLeg) -> CharSequence {
    override fun invoke(leg: TripMapLeg): CharSequence = leg.route.label
}
