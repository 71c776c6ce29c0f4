/*
 * Keeps notification history as one encrypted string in private SharedPreferences, one event per
 * line, each stored as ten Uri-encoded fields joined by "|". Every public method loads the whole
 * list, changes it, saves it and returns it, so nothing is cached between calls. load also
 * re-saves plaintext history encrypted and returns events newest first.
 */
package com.lorrolia.ybsway.notifications

import android.content.Context
import android.net.Uri
import com.lorrolia.ybsway.security.SensitiveDataCipher

object YbsNotificationStore {
    private const val PREFS_NAME = "easy_ybs_notifications"
    private const val PREF_EVENTS = "events"
    /**
     * Both separators work because Uri.encode escapes any newline or "|" inside a field value, so
     * only real separators stay raw.
     */
    private const val EVENT_SEPARATOR = "\n"
    private const val FIELD_SEPARATOR = "|"
    private const val MAX_EVENTS = 80
    private const val ENCRYPTION_PURPOSE = "notification_history"

    fun load(context: Context): List<YbsNotificationEvent> {
        val stored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(PREF_EVENTS, "")
            .orEmpty()
        val serialized = when {
            stored.isEmpty() -> ""
            SensitiveDataCipher.isEncrypted(stored) ->
                SensitiveDataCipher.decryptOrNull(stored, ENCRYPTION_PURPOSE).orEmpty()
            // Plaintext history from older versions is re-saved encrypted.
            else -> stored.also { migrateLegacy(context, it) }
        }

        // An empty or undecryptable history gives "", whose single empty line splits into one
        // field and is then dropped by decode.
        return serialized
            .lineSequence()
            .mapNotNull(::decode)
            .sortedByDescending { it.createdAtMillis }
            .toList()
    }

    /**
     * Removing any stored event with the same id makes re-adding replace it; sorting then keeps
     * the newest 80, so a new event older than 80 stored ones is dropped.
     */
    fun add(context: Context, event: YbsNotificationEvent): List<YbsNotificationEvent> {
        val events = (listOf(event) + load(context)
            .filterNot { it.id == event.id })
            .sortedByDescending { it.createdAtMillis }
            .take(MAX_EVENTS)
        save(context, events)
        return events
    }

    /**
     * An unknown id changes nothing, but the list is still saved again.
     */
    fun markRead(context: Context, eventId: String): List<YbsNotificationEvent> {
        val events = load(context).map { event ->
            if (event.id == eventId) event.copy(read = true) else event
        }
        save(context, events)
        return events
    }

    fun markAllRead(context: Context): List<YbsNotificationEvent> {
        val events = load(context).map { it.copy(read = true) }
        save(context, events)
        return events
    }

    fun delete(context: Context, eventId: String): List<YbsNotificationEvent> {
        val events = load(context).filterNot { it.id == eventId }
        save(context, events)
        return events
    }

    /**
     * Stores an encrypted empty history rather than removing the key.
     */
    fun clear(context: Context): List<YbsNotificationEvent> {
        val events = emptyList<YbsNotificationEvent>()
        save(context, events)
        return events
    }

    /**
     * If encryption fails, the old stored value stays, yet callers still return their new list;
     * apply writes asynchronously.
     */
    private fun save(context: Context, events: List<YbsNotificationEvent>) {
        val plaintext = events.joinToString(EVENT_SEPARATOR, transform = ::encode)
        val encrypted = SensitiveDataCipher.encryptOrNull(plaintext, ENCRYPTION_PURPOSE) ?: return
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(PREF_EVENTS, encrypted)
            .apply()
    }

    /**
     * If encryption fails, the plaintext stays and migration is tried again on the next load.
     */
    private fun migrateLegacy(context: Context, plaintext: String) {
        val encrypted = SensitiveDataCipher.encryptOrNull(plaintext, ENCRYPTION_PURPOSE) ?: return
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(PREF_EVENTS, encrypted)
            .apply()
    }

    /**
     * Field order must match decode's indices; a null stopId, routeId or tripKey is written as an
     * empty string.
     */
    internal fun encode(event: YbsNotificationEvent): String {
        return listOf(
            event.id,
            event.type,
            event.title,
            event.body,
            event.createdAtMillis.toString(),
            event.read.toString(),
            event.target.type,
            event.target.stopId?.toString().orEmpty(),
            event.target.routeId.orEmpty(),
            event.target.tripKey.orEmpty(),
        ).joinToString(FIELD_SEPARATOR) { Uri.encode(it) }
    }

    internal fun decode(value: String): YbsNotificationEvent? {
        // Splitting before decoding keeps an escaped "|" inside a value from being read as a
        // separator.
        val fields = value.split(FIELD_SEPARATOR).map { Uri.decode(it) }
        if (fields.size < 10) return null

        // A non-numeric timestamp rejects the whole line, while an unreadable read flag becomes
        // false and a blank routeId or tripKey becomes null.
        return YbsNotificationEvent(
            id = fields[0],
            type = fields[1],
            title = fields[2],
            body = fields[3],
            createdAtMillis = fields[4].toLongOrNull() ?: return null,
            read = fields[5].toBooleanStrictOrNull() ?: false,
            target = YbsNotificationTarget(
                type = fields[6],
                stopId = fields[7].toIntOrNull(),
                routeId = fields[8].takeIf { it.isNotBlank() },
                tripKey = fields[9].takeIf { it.isNotBlank() },
            ),
        )
    }
}
