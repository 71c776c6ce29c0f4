/*
 * Checks that YbsRepository turns the bundled assets into a dataset and copes with bad input. Each
 * test builds a fresh repository over an AssetManager. It uses the app's own assets for the
 * bundled data and for single-row parsing. It uses one over a temporary APK, holding only chosen
 * files, when testing missing and malformed assets. The counts and ids asserted here come from the
 * bundled data, so changing those assets means updating the expectations.
 */
package com.lorrolia.ybsway.data

import android.content.res.AssetManager
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YbsRepositoryTest {
    /**
     * A getter, so each use fetches the assets of the Robolectric application set up for the
     * running test.
     */
    private val assets get() = RuntimeEnvironment.getApplication().assets

    @Test
    fun bundledDatasetLoads() {
        val dataset = YbsRepository(assets).load()

        assertEquals(29, dataset.stopCount)
        assertEquals(listOf("8", "21", "36", "43", "61"), dataset.routes.map { it.routeId })
        val sule = dataset.stopsById.getValue(101)
        assertEquals(listOf("Sule", "ဆူးလေ", "Sule Pagoda Rd", "Kyauktada"), listOf(sule.nameEn, sule.nameMm, sule.roadEn, sule.townshipEn))
        val route = dataset.routeById("36")!!
        assertEquals(0xFFD71920L, route.colorArgb)
        // Shape coordinates are stored [lng, lat].
        assertEquals(GeoPoint(16.7752, 96.1583), route.shape.first())
        assertEquals(listOf(4, 5, 3, 2), listOf(dataset.ypsLocations.size, dataset.contacts.size, dataset.ethicCategories.size, dataset.serviceAlerts.size))
        // A blank Myanmar title falls back to English; severity defaults to info.
        val alert = dataset.serviceAlerts[1]
        assertEquals(listOf("Strand Rd works", "info"), listOf(alert.title, alert.severity))
    }

    @Test
    fun stopRowsAreParsedOrSkipped() {
        val repository = YbsRepository(assets)
        // A non-numeric id, an empty longitude column and a blank line each give null instead of
        // throwing.
        assertNull(repository.parseStop("x1\t16.77\t96.15\tSule"))
        assertNull(repository.parseStop("1\t16.77\t\tSule"))
        assertNull(repository.parseStop("   "))
        // Fields are trimmed, and a row with only four columns still parses, leaving the missing
        // Myanmar township empty.
        val short = repository.parseStop(" 7 \t16.77\t96.15\t Sule ")!!
        assertEquals(listOf("Sule", ""), listOf(short.nameEn, short.townshipMm))
    }

    @Test
    fun missingOrBrokenOptionalFilesGiveEmptyLists() {
        val dataset = YbsRepository(
            assetsOf(
                "ybs-way-data/data/stops.tsv" to "id\tlat\tlng\n1\t16.77\t96.15\tA\nbad\t1\t2\n2\t16.78\t96.16\tB\n",
                "ybs-way-data/data/routes/9A.json" to """{"stops":[1,"x",2],"color":"zz"}""",
                "ybs-way-data/data/routes/readme.txt" to "not a route",
                "ybs_contacts.json" to "{ broken",
            ),
        ).load()

        // The row with id "bad" is skipped while rows 1 and 2 survive, so one broken row does not
        // drop the whole file.
        assertEquals(setOf(1, 2), dataset.stopsById.keys)
        val route = dataset.routes.single()
        // With no name and an unusable colour in the JSON, the route takes its file name as both
        // id and name, and the same colour value route 36 carries in the bundled data.
        assertEquals(listOf("9A", "9A", 0xFFD71920L), listOf(route.routeId, route.name, route.colorArgb))
        // The non-numeric entry "x" is dropped from the stop list, and readme.txt yields no route,
        // since only one route results.
        assertEquals(listOf(1, 2), route.stopIds)
        // A broken contacts file and absent optional files all give empty lists rather than
        // failing the load.
        assertTrue(dataset.contacts.isEmpty() && dataset.ypsLocations.isEmpty())
        assertTrue(dataset.ethicCategories.isEmpty() && dataset.serviceAlerts.isEmpty())
    }

    // An AssetManager over a temporary APK holding only the given assets.
    private fun assetsOf(vararg files: Pair<String, String>): AssetManager {
        val apk = File.createTempFile("assets", ".apk").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use { zip ->
            files.forEach { (path, text) ->
                zip.putNextEntry(ZipEntry("assets/$path"))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        // The no-argument constructor and addAssetPath are reached by reflection; entries are
        // written under "assets/" because that is where an APK keeps its assets.
        val manager = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(manager, apk.path)
        return manager
    }
}
