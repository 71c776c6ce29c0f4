/*
 * Same shape for map modes: the Context and both MapMode holders are captured, and each chosen
 * mode is forwarded with them in one call.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SetDefaultMapModeAction(
    private val context: Context,
    private val defaultMapMode: MutableState<MapMode>,
    private val mapMode: MutableState<MapMode>,
) : (MapMode) -> Unit {
    override fun invoke(mode: MapMode) {
        setDefaultMapMode(
            context,
            defaultMapMode,
            mapMode,
            mode,
        )
    }
}
