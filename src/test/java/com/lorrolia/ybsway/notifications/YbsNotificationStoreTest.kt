package com.lorrolia.ybsway.notifications

import android.app.Application
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YbsNotificationStoreTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AndroidKeyStoreStandIn.install()

    /**
     * The body holds the field separator "|" and a newline, so the first test's round trip shows
     * both survive encoding and come back unchanged.
     */
    private fun event(id: String, at: Long) = YbsNotificationEvent(id, "stop_reminder", "Title $id", "a|b\nc", at)

    @Test
    fun addReplacesSameIdAndKeepsNewest80() {
        (1..85).forEach { YbsNotificationStore.add(app, event("e$it", it.toLong())) }
        YbsNotificationStore.add(app, event("e85", 100L).copy(title = "again"))

        val events = YbsNotificationStore.load(app)
        assertEquals(80, events.size)
        assertEquals(listOf("e85", "e84"), events.take(2).map { it.id })
        assertEquals("again", events.first().title)
        assertEquals("a|b\nc", events.first().body)
        assertEquals("e6", events.last().id)
        // An event older than the 80 kept is itself cut.
        assertEquals(80, YbsNotificationStore.add(app, event("old", 0L)).size)
        assertTrue(YbsNotificationStore.load(app).none { it.id == "old" })
    }

    @Test
    fun markReadDeleteAndClear() {
        YbsNotificationStore.add(app, event("a", 1L))
        YbsNotificationStore.add(app, event("b", 2L))

        // Lists come back newest first, so b (time 2) precedes a (time 1) and only a is read:
        // [false, true]. delete likewise returns what remains.
        assertEquals(listOf(false, true), YbsNotificationStore.markRead(app, "a").map { it.read })
        assertEquals(listOf("b"), YbsNotificationStore.delete(app, "a").map { it.id })
        YbsNotificationStore.add(app, event("c", 3L))
        assertTrue(YbsNotificationStore.markAllRead(app).all { it.read })
        assertTrue(YbsNotificationStore.load(app).all { it.read })
        assertTrue(YbsNotificationStore.clear(app).isEmpty())
        assertTrue(YbsNotificationStore.load(app).isEmpty())
    }

    @Test
    fun legacyPlaintextIsReadAndReEncrypted() {
        // Mode 0 is private. "events" is the key the store itself uses.
        val prefs = app.getSharedPreferences("easy_ybs_notifications", 0)
        // Writes one encoded event straight to the key without encryption, as an older value would
        // look.
        prefs.edit().putString("events", YbsNotificationStore.encode(event("a", 1L))).commit()

        assertEquals(listOf("a"), YbsNotificationStore.load(app).map { it.id })
        // The first load rewrites the stored value in encrypted form, and the second load reads
        // that form back to the same event.
        assertTrue(prefs.getString("events", null)!!.startsWith("enc:v1:"))
        assertEquals(listOf("a"), YbsNotificationStore.load(app).map { it.id })
    }

    @Test
    fun decodeDropsOrDefaultsBadFields() {
        fun line(vararg fields: String) = fields.joinToString("|")
        // The expected event for the well-formed line below: read is true, and the target is a
        // trip keyed "k".
        val trip = YbsNotificationEvent("a", "trip", "T", "B", 5L, true, YbsNotificationTarget.trip("k"))

        // Ten fields: id, type, title, body, time, read flag, target kind, two empty fields, then
        // the trip key.
        assertEquals(trip, YbsNotificationStore.decode(line("a", "trip", "T", "B", "5", "true", "trip", "", "", "k")))
        assertEquals(trip, YbsNotificationStore.decode(line("a", "trip", "T", "B", "5", "true", "trip", "", "", "k", "extra")))
        assertNull(YbsNotificationStore.decode(line("a", "trip", "T", "B", "5", "true", "trip", "", "")))
        assertNull(YbsNotificationStore.decode(line("a", "trip", "T", "B", "soon", "true", "trip", "", "", "k")))
        assertNull(YbsNotificationStore.decode(""))
        // A bad read flag reads as unread; a bad stop id and blank ids read as null.
        assertEquals(
            YbsNotificationEvent("a", "stop", "T", "B", 5L, false, YbsNotificationTarget("stop")),
            YbsNotificationStore.decode(line("a", "stop", "T", "B", "5", "yes", "stop", "x", " ", "")),
        )
    }
}
