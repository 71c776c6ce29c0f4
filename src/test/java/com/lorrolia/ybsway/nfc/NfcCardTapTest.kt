package com.lorrolia.ybsway.nfc

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import com.lorrolia.ybsway.MainActivity
import com.lorrolia.ybsway.security.SensitiveDataCipher
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import com.lorrolia.ybsway.stubs.YpsCardIsoDepShadow
import com.lorrolia.ybsway.stubs.YpsCardStandIn
import java.security.MessageDigest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [YpsCardIsoDepShadow::class])
class NfcCardTapTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the bus's current value. The bus is reached without an instance,
     * so its state is shared across tests and activities.
     */
    private val state get() = NfcCardScanBus.state.value

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        NfcCardScanBus.prepareForScan()
        // NFC is declared present and the adapter switched on, so the activity sees working NFC
        // unless a test changes it.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
    }

    private fun awaitScan(after: Int): NfcUiState =
        runBlocking { withTimeout(10_000) { NfcCardScanBus.state.first { it.scanCount > after } } }

    @Test
    fun tappedCardIsReadThenMergedOnNextTapAndStoredEncrypted() {
        val card = YpsCardStandIn("1234567890123456", logSize = 2)
        card.topUp(500_000, NEW_YEAR)
        card.pay(30_000, NEW_YEAR + 3_600)
        val before = state.scanCount
        // The card's lock holds the reader mid-read, so the reading state can be seen.
        val controller = synchronized(card) {
            Robolectric.buildActivity(MainActivity::class.java, card.tapIntent()).setup().also {
                // The reading flag and tag id are already published while the card's data is still
                // blocked.
                assertTrue(state.isReading)
                assertEquals(TAG_ID, state.tagId)
            }
        }
        val first = awaitScan(before).lastResult!!
        assertEquals(TAG_ID, first.tagId)
        assertEquals(listOf("NfcA", "IsoDep"), first.technologies)
        // The balance is 500,000 − 30,000 = 470,000 minor units, shown as 4,700 MMK at 100 minor
        // units to the kyat.
        assertEquals(NfcBalance("4,700 MMK", "YPS card record", 100), first.balance)
        // Transactions are listed newest first: the payment, then the top-up.
        assertEquals(listOf(30_000L, 500_000L), first.ypsCard!!.transactions.map { it.amountMinor })
        // Index 1 is the top-up at NEW_YEAR, shown in Yangon local time.
        assertEquals("2025-01-01 06:30", first.ypsCard!!.transactions[1].timestampText)

        // The card's log holds two records, so the top-up is now only in the stored history.
        card.pay(30_000, NEW_YEAR + 7_200)
        controller.newIntent(card.tapIntent())
        val second = awaitScan(before + 1).lastResult!!.ypsCard!!
        // 470,000 − 30,000 = 440,000 after the second payment.
        assertEquals(440_000L, second.balanceMinor)
        // The card now reports only the two payments, and the top-up is merged back from the
        // history stored after the first tap.
        assertEquals(listOf(30_000L, 30_000L, 500_000L), second.transactions.map { it.amountMinor })

        val stored = context.getSharedPreferences("yps_card_history", Context.MODE_PRIVATE).all
        // The preference key is "card_" plus the lowercase hex SHA-256 of the card number, so the
        // raw number is not in the key.
        val key = "card_" + MessageDigest.getInstance("SHA-256").digest("1234567890123456".toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(setOf(key), stored.keys)
        val value = stored.getValue(key) as String
        assertTrue(value.startsWith("enc:v1:"))
        // Neither the card number nor a JSON field name shows in the stored text.
        assertFalse(value.contains("1234567890123456") || value.contains("amountMinor"))
        // Decryption needs the purpose string tied to this card number; the plain text is a JSON
        // array of the three merged records.
        val plain = SensitiveDataCipher.decryptOrNull(value, "yps_history:1234567890123456")
        assertEquals(3, JSONArray(plain).length())
    }

    @Test
    fun failedReadPublishesErrorWithTagIdAndKeepsPreviousResult() {
        val card = YpsCardStandIn("1111222233334444").apply { topUp(100_000, NEW_YEAR) }
        val before = state.scanCount
        val controller = Robolectric.buildActivity(MainActivity::class.java, card.tapIntent()).setup()
        val previous = awaitScan(before).lastResult!!

        // Taking the card out of the field makes the next read fail with a lost tag.
        card.inField = false
        controller.newIntent(card.tapIntent())
        val failed = awaitScan(before + 1)
        assertEquals("Tag was lost.", failed.errorMessage)
        assertEquals(TAG_ID, failed.tagId)
        // The failed scan keeps the earlier result alongside the error.
        assertEquals(previous, failed.lastResult)
        assertFalse(failed.isReading)
    }

    @Test
    fun availabilityFollowsTheAdapter() {
        ShadowNfcAdapter.setNfcHardwareExists(false)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Without NFC hardware, availability reports neither supported nor enabled.
        assertEquals(NfcAvailability(isSupported = false, isEnabled = false), state.availability)

        ShadowNfcAdapter.setNfcHardwareExists(true)
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(context))
        adapter.setEnabled(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(NfcAvailability(isSupported = true, isEnabled = false), state.availability)

        // Turned on in settings while paused: resume reports it and registers foreground dispatch.
        controller.pause()
        adapter.setEnabled(true)
        controller.resume()
        assertEquals(NfcAvailability(isSupported = true, isEnabled = true), state.availability)
        // enabledActivity is the activity the adapter has registered for foreground dispatch.
        assertEquals(controller.get(), adapter.enabledActivity)
    }

    private companion object {
        const val TAG_ID = "045A1122334455"
        const val NEW_YEAR = 1_735_689_600L // 2025-01-01 00:00 UTC, 06:30 in Yangon
    }
}
