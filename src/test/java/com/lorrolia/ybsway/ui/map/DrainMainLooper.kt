package com.lorrolia.ybsway.ui.map

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Runs what the activity's teardown left on the main looper before Robolectric clears it: a lost
 * message would stall Compose's snapshot notifications for the rest of the run. Order it outside
 * the compose rule.
 */
class DrainMainLooper : ExternalResource() {
    override fun after() = shadowOf(Looper.getMainLooper()).idle()
}
