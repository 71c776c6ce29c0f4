// Stand-in for a YPS fare card: a purse with a balance and a short cyclic transaction log that
// answers SELECT and READ RECORD APDUs the way NfcCardReader asks. tapIntent() puts the card in
// the field and gives the NFC intent Android would deliver to MainActivity.
package com.lorrolia.ybsway.stubs

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.TagTechnology
import android.os.Bundle
import java.nio.ByteBuffer

class YpsCardStandIn(
    /** 16 digits, stored as 8 BCD bytes. */
    private val cardNumber: String,
    private val version: Int = 2,
    /** YYMMDD. */
    private val validFrom: String = "250101",
    private val validUntil: String = "300101",
    private val logSize: Int = 10,
    val uid: ByteArray = byteArrayOf(0x04, 0x5A, 0x11, 0x22, 0x33, 0x44, 0x55),
) {
    var balanceMinor = 0L
        private set

    /** While false the card has left the field, so any command is lost. */
    @Volatile
    var inField = true
    private val log = ArrayDeque<ByteArray>()
    private var sequence = 0L
    private var selected = false

    fun topUp(amountMinor: Long, atEpochSeconds: Long) = record(1, amountMinor, atEpochSeconds)

    fun pay(amountMinor: Long, atEpochSeconds: Long) = record(2, amountMinor, atEpochSeconds)

    @Synchronized
    private fun record(type: Int, amountMinor: Long, atEpochSeconds: Long) {
        val previous = balanceMinor
        balanceMinor += if (type == 1) amountMinor else -amountMinor
        log.addFirst(
            ByteBuffer.allocate(21).put(type.toByte()).putInt(amountMinor.toInt()).putInt(atEpochSeconds.toInt())
                .putInt(previous.toInt()).putLong(++sequence).array()
        )
        while (log.size > logSize) log.removeLast()
    }

    fun tag(): Tag {
        inField(this)
        return Tag.createMockTag(uid, intArrayOf(TagTechnology.NFC_A, TagTechnology.ISO_DEP), arrayOf(Bundle(), Bundle()), 0L)
    }

    fun tapIntent(): Intent = Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
        .putExtra(NfcAdapter.EXTRA_TAG, tag())
        .putExtra(NfcAdapter.EXTRA_ID, uid)

    /** Holding the card's lock keeps a reader waiting mid-read. */
    @Synchronized
    fun answer(apdu: ByteArray): ByteArray {
        if (!inField) throw TagLostException("Tag was lost.")
        val ins = apdu[1].toInt() and 0xFF
        return when {
            ins == 0xA4 -> {
                selected = apdu.copyOfRange(5, 5 + apdu[4]).contentEquals(AID)
                if (selected) OK else status(0x6A82)
            }
            !selected -> status(0x6985)
            ins == 0xB2 -> readRecord(file = (apdu[3].toInt() and 0xFF) shr 3, record = apdu[2].toInt() and 0xFF)
            else -> status(0x6D00)
        }
    }

    private fun readRecord(file: Int, record: Int): ByteArray {
        val data = when (file) {
            1 -> if (record == 1) cardRecord() else null
            2 -> log.elementAtOrNull(record - 1)
            else -> null
        } ?: return status(0x6A83)
        return data + OK
    }

    private fun cardRecord(): ByteArray = ByteBuffer.allocate(19)
        .put(bcd(cardNumber)).put(version.toByte()).put(bcd(validFrom)).put(bcd(validUntil))
        .putInt((if (version < 2) balanceMinor / 100 else balanceMinor).toInt())
        .array()

    private fun bcd(digits: String) = ByteArray(digits.length / 2) { digits.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    private fun status(sw: Int) = byteArrayOf((sw shr 8).toByte(), sw.toByte())

    companion object {
        private val AID = byteArrayOf(0xF0.toByte(), 0x59, 0x50, 0x53, 0x43, 0x41, 0x52, 0x44)
        private val OK = byteArrayOf(0x90.toByte(), 0x00)
        private val cardsInField = HashMap<String, YpsCardStandIn>()

        private fun inField(card: YpsCardStandIn) = synchronized(cardsInField) { cardsInField[card.uid.contentToString()] = card }

        /** The card last tapped with this tag id, as YpsCardIsoDepShadow finds it. */
        fun forTag(tag: Tag): YpsCardStandIn? = synchronized(cardsInField) { cardsInField[tag.id.contentToString()] }
    }
}
