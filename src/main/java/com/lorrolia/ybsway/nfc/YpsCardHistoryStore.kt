/*
 * Keeps a per-card transaction history in private SharedPreferences, encrypted through
 * SensitiveDataCipher with a purpose string built from the card number. merge is the public path:
 * it combines a fresh read with the stored history, deduplicates it, sorts it newest first, caps
 * it, writes it back and returns the result carrying the merged list. Entries live under a key
 * derived from a SHA-256 hash of the card number. load also moves legacy plaintext entries, stored
 * under the raw card number, to the hashed encrypted key.
 */
package com.lorrolia.ybsway.nfc

import android.content.Context
import android.content.SharedPreferences
import com.lorrolia.ybsway.security.SensitiveDataCipher
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

object YpsCardHistoryStore {
    private const val PREFERENCES_NAME = "yps_card_history"
    /**
     * Applies to both the saved and the returned list; records past this count, ordered by
     * timestampMillis, are dropped on each merge.
     */
    private const val MAX_HISTORY_RECORDS = 500

    fun merge(context: Context, result: NfcCardReadResult): NfcCardReadResult {
        val card = result.ypsCard ?: return result
        // Fresh transactions come first, so distinctBy keeps the card's copy when a stored record
        // shares its historyKey. Example: 3 read plus 499 stored with 2 shared keys gives 500
        // records, exactly the cap.
        val merged = (card.transactions + load(context, card.cardNumber))
            .distinctBy { it.historyKey }
            .sortedByDescending { it.timestampMillis }
            .take(MAX_HISTORY_RECORDS)

        // Runs even when the read added nothing new. If encryption fails, save returns without
        // writing and the previous entry stays.
        save(context, card.cardNumber, merged)
        return result.copy(ypsCard = card.copy(transactions = merged))
    }

    /**
     * Removes both the hashed encrypted entry and any legacy plaintext entry for this card.
     */
    fun clear(context: Context, cardNumber: String) {
        preferences(context)
            .edit()
            .remove(storageKey(cardNumber))
            .remove(cardNumber)
            .apply()
    }

    /**
     * Returns an empty list when nothing is stored, when decryption of an existing encrypted entry
     * fails (the legacy entry is then not consulted), or when the JSON cannot be parsed.
     */
    private fun load(context: Context, cardNumber: String): List<YpsTransaction> {
        val preferences = preferences(context)
        val key = storageKey(cardNumber)
        // Prefer the encrypted entry; fall back to a legacy plaintext entry keyed by card number and re-encrypt it.
        val source = preferences.getString(key, null)
            ?.let { ciphertext ->
                SensitiveDataCipher.decryptOrNull(ciphertext, purpose(cardNumber)) ?: return emptyList()
            }
            ?: preferences.getString(cardNumber, null)
                ?.also { plaintext -> migrateLegacy(preferences, cardNumber, plaintext) }
            ?: return emptyList()
        // A single malformed element discards the whole list. amountMinor, isCredit and
        // timestampMillis are required; the other fields fall back to an empty string or 0.
        return runCatching {
            val array = JSONArray(source)
            (0 until array.length()).map { index ->
                val item = array.getJSONObject(index)
                YpsTransaction(
                    amountMinor = item.getLong("amountMinor"),
                    isCredit = item.getBoolean("isCredit"),
                    timestampMillis = item.getLong("timestampMillis"),
                    timestampText = item.optString("timestampText"),
                    reference = item.optString("reference"),
                    previousBalanceMinor = item.optLong("previousBalanceMinor"),
                )
            }
        }.getOrElse { emptyList() }
    }

    private fun save(context: Context, cardNumber: String, transactions: List<YpsTransaction>) {
        val array = JSONArray()
        transactions.forEach { transaction ->
            array.put(
                JSONObject()
                    .put("amountMinor", transaction.amountMinor)
                    .put("isCredit", transaction.isCredit)
                    .put("timestampMillis", transaction.timestampMillis)
                    .put("timestampText", transaction.timestampText)
                    .put("reference", transaction.reference)
                    .put("previousBalanceMinor", transaction.previousBalanceMinor)
            )
        }

        // On encryption failure nothing is written, so any legacy plaintext entry also stays. On
        // success the legacy key is removed in the same edit.
        val encoded = SensitiveDataCipher.encryptOrNull(array.toString(), purpose(cardNumber)) ?: return
        preferences(context)
            .edit()
            .putString(storageKey(cardNumber), encoded)
            .remove(cardNumber)
            .apply()
    }

    /**
     * The caller still uses the plaintext even when encryption fails here and the legacy entry is
     * left in place.
     */
    private fun migrateLegacy(preferences: SharedPreferences, cardNumber: String, plaintext: String) {
        val encoded = SensitiveDataCipher.encryptOrNull(plaintext, purpose(cardNumber)) ?: return
        preferences.edit()
            .putString(storageKey(cardNumber), encoded)
            .remove(cardNumber)
            .apply()
    }

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Keeps the raw card number out of the key. The 32 digest bytes become 64 lowercase hex
     * characters after the "card_" prefix.
     */
    private fun storageKey(cardNumber: String): String =
        "card_" + MessageDigest.getInstance("SHA-256")
            .digest(cardNumber.toByteArray())
            .joinToString("") { byte -> "%02x".format(byte) }

    /**
     * save, migrateLegacy and load all build the purpose the same way, so each call for a given
     * card passes an identical string.
     */
    private fun purpose(cardNumber: String): String = "yps_history:$cardNumber"
}
