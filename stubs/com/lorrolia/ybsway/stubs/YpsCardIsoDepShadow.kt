// Robolectric shadow of IsoDep that carries APDUs to the YpsCardStandIn whose tag it was opened
// on (Robolectric's own ShadowIsoDep only replays canned responses). Tests that tap a card add
// @Config(shadows = [YpsCardIsoDepShadow::class]).
package com.lorrolia.ybsway.stubs

import android.nfc.Tag
import android.nfc.tech.IsoDep
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep

@Implements(IsoDep::class)
class YpsCardIsoDepShadow : ShadowIsoDep() {
    private var card: YpsCardStandIn? = null

    @Implementation
    override fun __constructor__(tag: Tag) {
        card = YpsCardStandIn.forTag(tag)
    }

    @Implementation
    override fun transceive(data: ByteArray): ByteArray = card?.answer(data) ?: super.transceive(data)
}
