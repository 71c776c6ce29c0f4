package com.lorrolia.ybsway.nfc

import java.util.Locale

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
private fun formatMinorMmk(minor: Long): String {
    val major = minor / 100
    val fraction = minor % 100
    return if (fraction == 0L) {
        "%,d MMK".format(Locale.US, major)
    } else {
        "%,d.%02d MMK".format(Locale.US, major, fraction)
    }
}

private fun formatWholeMmk(value: Int): String = "%,d MMK".format(Locale.US, value)
