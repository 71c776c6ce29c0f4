/*
 * Checks the NFC pieces directly, without an activity. It covers SensitiveDataCipher's
 * purpose-bound encryption and YpsCardHistoryStore merging and clearing history in the
 * "yps_card_history" preferences. It also covers NfcCardScanBus emptying the last result's
 * transactions and NfcCardReader on a version 1 card. The transaction and result helpers build a
 * scan result for card CARD holding the given transactions.
 */
package com.lorrolia.ybsway.nfc

import android.content.Context
import com.lorrolia.ybsway.security.SensitiveDataCipher
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import com.lorrolia.ybsway.stubs.YpsCardIsoDepShadow
import com.lorrolia.ybsway.stubs.YpsCardStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [YpsCardIsoDepShadow::class])
class NfcRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences get() = context.getSharedPreferences("yps_card_history", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
    }

    @Test
    fun cipherRoundTripsOnlyUnderTheSamePurpose() {
        val first = SensitiveDataCipher.encryptOrNull("card 42", "a")!!
        assertTrue(SensitiveDataCipher.isEncrypted(first))
        // Encrypting the same text twice gives different output, so stored values cannot be
        // compared to find equal plain text.
        assertNotEquals(first, SensitiveDataCipher.encryptOrNull("card 42", "a"))
        assertEquals("card 42", SensitiveDataCipher.decryptOrNull(first, "a"))
        assertNull(SensitiveDataCipher.decryptOrNull(first, "b"))
        // Both a wrong purpose and input that was never encrypted give null rather than an
        // exception.
        assertNull(SensitiveDataCipher.decryptOrNull("card 42", "a"))
    }

    @Test
    fun legacyPlainHistoryIsMigratedAndClearRemovesBothEntries() {
        // A plain JSON array stored under the raw card number is the layout being migrated.
        preferences.edit().putString(CARD, """[{"amountMinor":20000,"isCredit":false,"timestampMillis":1000}]""").apply()

        val merged = YpsCardHistoryStore.merge(context, result(transaction(30_000, 2_000)))
        // The new 30,000 payment and the stored 20,000 one are merged newest first.
        assertEquals(listOf(30_000L, 20_000L), merged.ypsCard!!.transactions.map { it.amountMinor })
        val stored = preferences.all
        assertEquals(1, stored.size)
        // After merging, only one entry remains and it is encrypted, so the plain entry under the
        // raw number was replaced.
        assertTrue(SensitiveDataCipher.isEncrypted(stored.values.single() as String))

        preferences.edit().putString(CARD, "[]").apply()
        // A plain entry is written again first, so clearing is shown to remove both it and the
        // encrypted entry.
        YpsCardHistoryStore.clear(context, CARD)
        assertTrue(preferences.all.isEmpty())
        // With everything cleared, merging finds no stored history and the result keeps its empty
        // list.
        assertEquals(emptyList<YpsTransaction>(), YpsCardHistoryStore.merge(context, result()).ypsCard!!.transactions)
    }

    @Test
    fun clearHistoryFromResultEmptiesOnlyTheTransactions() {
        NfcCardScanBus.prepareForScan()
        // Before any result is published, clearing leaves lastResult null rather than creating
        // one.
        NfcCardScanBus.clearHistoryFromResult()
        assertNull(NfcCardScanBus.state.value.lastResult)

        val result = result(transaction(30_000, 2_000))
        NfcCardScanBus.publishResult(result)
        NfcCardScanBus.clearHistoryFromResult()
        val cleared = NfcCardScanBus.state.value.lastResult!!
        assertEquals(emptyList<YpsTransaction>(), cleared.ypsCard!!.transactions)
        // Everything but the transaction list is left as published.
        assertEquals(result.copy(ypsCard = result.ypsCard!!.copy(transactions = emptyList())), cleared)
    }

    @Test
    fun versionOneCardReadsWholeKyatAndDoubtsABalanceOffItsLog() {
        val card = YpsCardStandIn("5555666677778888", version = 1).apply {
            topUp(500_000, 1_735_689_600)
            pay(12_345, 1_735_693_200)
        }
        val result = NfcCardReader.read(card.tag())
        // The card's whole-kyat balance of 4,876 becomes 487,600 minor units.
        assertEquals(NfcBalance("4,876 MMK", "YPS card record", 50), result.balance)
        assertEquals(487_600L, result.ypsCard!!.balanceMinor)
        // The log gives 500,000 − 12,345 = 487,655, which does not match the read balance, so a
        // note is added.
        assertEquals(listOf("Balance differs from the last logged transaction"), result.notes)
    }

    /**
     * Builds a debit transaction with blank text fields.
     */
    private fun transaction(amountMinor: Long, timestampMillis: Long) =
        YpsTransaction(amountMinor, false, timestampMillis, "", "", 0)

    /**
     * Builds a result for card CARD with the given transactions and no balance.
     */
    private fun result(vararg transactions: YpsTransaction) = NfcCardReadResult(
        "04", listOf("IsoDep"), "YPS card", null, emptyList(), emptyList(),
        YpsCardDetails(CARD, 2, "2025-01-01", "2030-01-01", 0, transactions.toList()),
    )

    private companion object {
        const val CARD = "1234567890123456"
    }
}
