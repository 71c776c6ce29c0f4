/*
 * Binds a Context and the default and current layer holders so a MapLayer choice can be handled as
 * a single-argument function that forwards all four values.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SetDefaultMapLayerAction(
    private val context: Context,
    private val defaultMapLayer: MutableState<MapLayer>,
    private val mapLayer: MutableState<MapLayer>,
) : (MapLayer) -> Unit {
    override fun invoke(layer: MapLayer) {
        setDefaultMapLayer(
            context,
            defaultMapLayer,
            mapLayer,
            layer,
        )
    }
}
