package com.lorrolia.ybsway.nfc

import android.nfc.Tag
import android.nfc.tech.IsoDep
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads a YPS card over IsoDep: selects the YPS application, reads the card record (file 1) and
 * then the transaction log (file 2, newest first) until the card answers 6A83. Blocking; a lost
 * tag or an unexpected status throws.
 */
object NfcCardReader {
    private const val SELECT_YPS = "00 A4 04 00 08 F0 59 50 53 43 41 52 44 00"
    private const val STATUS_OK = "9000"
    private const val STATUS_NO_RECORD = "6A83"
    private const val CARD_FILE = 1
    private const val LOG_FILE = 2

    fun read(tag: Tag): NfcCardReadResult {
        val tagId = tag.id.toHexString()
        val technologies = tag.techList.map { it.substringAfterLast('.') }
        val notYps = NfcCardReadResult(tagId, technologies, "Not a YPS card", null, emptyList(), listOf("No YPS application found"))
        val isoDep = IsoDep.get(tag) ?: return notYps
        return isoDep.use {
            isoDep.connect()
            if (status(isoDep.transceive(SELECT_YPS.hexToBytes())) != STATUS_OK) return notYps
            readYps(isoDep, tagId, technologies)
        }
    }

    /**
     * Card record: card number (8 bytes BCD), version, valid from and until (3 bytes BCD YYMMDD
     * each), balance (4 bytes: whole kyat on version 1 cards, minor units from version 2).
     */
    private fun readYps(isoDep: IsoDep, tagId: String, technologies: List<String>): NfcCardReadResult {
        val record = readRecord(isoDep, CARD_FILE, 1) ?: throw IOException("YPS card record missing")
        val cardNumber = record.copyOfRange(0, 8).toHexString()
        val version = record[8].toInt() and 0xFF
        val validFrom = bcdDate(record, 9)
        val validUntil = bcdDate(record, 12)
        val rawBalance = uint32(record, 15)
        val balanceMinor = if (version < 2) rawBalance * 100 else rawBalance
        val balanceText = if (version < 2) formatWholeMmk(rawBalance.toInt()) else formatMinorMmk(rawBalance)
        // Record numbers are one byte, so the log has at most 254 records.
        val transactions = (1..0xFE).asSequence()
            .map { readRecord(isoDep, LOG_FILE, it) }
            .takeWhile { it != null }
            .map { transaction(it!!) }
            .toList()
        // The balance is trusted fully when the newest logged transaction ends at it.
        val newest = transactions.maxByOrNull { it.timestampMillis }
        val consistent = newest == null || balanceMinor ==
            newest.previousBalanceMinor + (if (newest.isCredit) newest.amountMinor else -newest.amountMinor)
        return NfcCardReadResult(
            tagId = tagId,
            technologies = technologies,
            detectedType = "YPS card",
            balance = NfcBalance(balanceText, "YPS card record", if (consistent) 100 else 50),
            sections = listOf(
                NfcCardSection("Card number", cardNumber.chunked(4).joinToString(" ")),
                NfcCardSection("Valid", "$validFrom – $validUntil", "Card version $version"),
                NfcCardSection("Transactions on card", transactions.size.toString(), newest?.timestampText.orEmpty()),
            ),
            notes = if (consistent) emptyList() else listOf("Balance differs from the last logged transaction"),
            ypsCard = YpsCardDetails(cardNumber, version, validFrom, validUntil, balanceMinor, transactions),
        )
    }

    /**
     * Log record: type (1 credit, 2 debit), amount, time (Unix seconds) and previous balance (4
     * bytes each), reference (8 bytes).
     */
    private fun transaction(record: ByteArray): YpsTransaction {
        val timestampMillis = uint32(record, 5) * 1000
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        timeFormat.timeZone = TimeZone.getTimeZone("Asia/Yangon")
        return YpsTransaction(
            amountMinor = uint32(record, 1),
            isCredit = record[0].toInt() == 1,
            timestampMillis = timestampMillis,
            timestampText = timeFormat.format(Date(timestampMillis)),
            reference = record.copyOfRange(13, 21).toHexString(),
            previousBalanceMinor = uint32(record, 9),
        )
    }

    /**
     * READ RECORD names the file by its short id in P2; the status words are cut off.
     */
    private fun readRecord(isoDep: IsoDep, file: Int, record: Int): ByteArray? {
        val response = isoDep.transceive("00 B2 %02X %02X 00".format(Locale.US, record, file shl 3 or 4).hexToBytes())
        return when (val status = status(response)) {
            STATUS_OK -> response.copyOf(response.size - 2)
            STATUS_NO_RECORD -> null
            else -> throw IOException("Card answered $status")
        }
    }

    private fun status(response: ByteArray): String = response.takeLast(2).toByteArray().toHexString()

    private fun uint32(bytes: ByteArray, offset: Int): Long = ByteBuffer.wrap(bytes).getInt(offset).toLong() and 0xFFFFFFFFL

    private fun bcdDate(bytes: ByteArray, offset: Int): String =
        bytes.copyOfRange(offset, offset + 3).toHexString().chunked(2).joinToString("-", prefix = "20")
}

fun ByteArray.toHexString(): String = joinToString(separator = "") { byte ->
    "%02X".format(Locale.US, byte.toInt() and 0xFF)
}

/**
 * Whitespace is removed first, so spaced dumps parse; non-hex digits throw NumberFormatException.
 */
private fun String.hexToBytes(): ByteArray {
    val clean = filterNot(Char::isWhitespace)
    require(clean.length % 2 == 0) { "Hex string must have even length" }
    return ByteArray(clean.length / 2) { index ->
        clean.substring(index * 2, index * 2 + 2).toInt(16).toByte()
    }
}

/**
 * Minor units: 12345 gives "123.45 MMK", while 12300 gives "123 MMK".
 */
internal fun formatMinorMmk(minor: Long): String {
    val major = minor / 100
    val fraction = minor % 100
    return if (fraction == 0L) {
        "%,d MMK".format(Locale.US, major)
    } else {
        "%,d.%02d MMK".format(Locale.US, major, fraction)
    }
}

private fun formatWholeMmk(value: Int): String = "%,d MMK".format(Locale.US, value)
