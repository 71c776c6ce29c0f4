package com.lorrolia.ybsway

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.NfcF
import android.nfc.tech.NfcV
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lorrolia.ybsway.nfc.NfcAvailability
import com.lorrolia.ybsway.nfc.NfcCardReader
import com.lorrolia.ybsway.nfc.NfcCardScanBus
import com.lorrolia.ybsway.nfc.YpsCardHistoryStore
import com.lorrolia.ybsway.notifications.YbsNotificationTarget
import com.lorrolia.ybsway.ui.theme.AppearanceMode
import com.lorrolia.ybsway.ui.theme.YbslatestmobileTheme

class MainActivity : ComponentActivity() {
    private var nfcAdapter: NfcAdapter? = null
    private var notificationTarget by mutableStateOf<YbsNotificationTarget?>(null)
    private var appUpdateInfo by mutableStateOf<AppUpdateInfo?>(null)
    private var updateDismissed by mutableStateOf(false)

    private companion object {
        const val APP_PREFERENCES = "easy_ybs_state"
        const val PREF_APPEARANCE_MODE = "appearance_mode"
        val NFC_ACTIONS = setOf(
            NfcAdapter.ACTION_TECH_DISCOVERED,
            NfcAdapter.ACTION_TAG_DISCOVERED,
            NfcAdapter.ACTION_NDEF_DISCOVERED,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        updateNfcAvailability()
        handleNfcIntent(intent)
        notificationTarget = YbsNotificationTarget.fromIntent(intent)
        setContent {
            // The preference is read once and kept across recompositions.
            val appearanceMode = remember { mutableStateOf(loadAppearanceMode()) }
            val useDarkTheme = appearanceMode.value.useDarkTheme()
            // This runs once when composition starts and may store null.
            LaunchedEffect(Unit) {
                appUpdateInfo = fetchAvailableAppUpdate()
            }
            YbslatestmobileTheme(darkTheme = useDarkTheme) {
                AppContent(
                    context = this,
                    useDarkTheme = useDarkTheme,
                    appearanceModeState = appearanceMode,
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This makes the activity's intent the latest one rather than the launching one.
        setIntent(intent)
        // An NFC intent is consumed here and leaves notificationTarget unchanged. onCreate checks
        // both the NFC path and the notification target.
        if (handleNfcIntent(intent)) return
        notificationTarget = YbsNotificationTarget.fromIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // NFC may have been toggled in settings while the activity was paused.
        updateNfcAvailability()
        enableNfcForegroundDispatch()
    }

    override fun onPause() {
        super.onPause()
        nfcAdapter?.disableForegroundDispatch(this)
    }

    private fun loadAppearanceMode(): AppearanceMode {
        val storedValue = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE)
            .getString(PREF_APPEARANCE_MODE, null)
        return AppearanceMode.fromStorage(storedValue)
    }

    private fun saveAppearanceMode(mode: AppearanceMode) {
        getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE)
            .edit()
            .putString(PREF_APPEARANCE_MODE, mode.name)
            .apply()
    }

    private fun updateNfcAvailability() {
        NfcCardScanBus.updateAvailability(
            NfcAvailability(
                supported = nfcAdapter != null,
                enabled = nfcAdapter?.isEnabled == true,
            )
        )
    }

    private fun handleNfcIntent(intent: Intent): Boolean {
        val action = intent.action ?: return false
        if (action !in NFC_ACTIONS) return false

        val tag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        } ?: return false

        // Uppercase hex with no separator. Masking with 0xFF stops sign extension: bytes 0x04,
        // 0xA1 give "04A1", not "04FFFFFFA1".
        val tagId = tag.id?.joinToString(separator = "") { byte ->
            "%02X".format(byte.toInt() and 0xFF)
        }
        NfcCardScanBus.startReading(tagId)
        // Reading the tag is blocking I/O, so it runs off the main thread. A failure is published
        // with the tag id, which may be null.
        Thread {
            runCatching {
                YpsCardHistoryStore.merge(this, NfcCardReader.read(tag))
            }.onSuccess { result ->
                NfcCardScanBus.publishResult(result)
            }.onFailure { error ->
                NfcCardScanBus.publishError(error.message ?: "Card read failed", tagId)
            }
        }.start()
        return true
    }

    private fun enableNfcForegroundDispatch() {
        // Dispatch is only registered when NFC is present and enabled. onPause must undo it.
        val adapter = nfcAdapter?.takeIf { it.isEnabled } ?: return
        val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Foreground dispatch needs a mutable PendingIntent so the system can add the tag extras.
        // SINGLE_TOP sends the scan to onNewIntent instead of starting a new activity.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flags)
        val techLists = arrayOf(
            arrayOf(IsoDep::class.java.name),
            arrayOf(NfcF::class.java.name),
            arrayOf(NfcV::class.java.name),
            arrayOf(MifareClassic::class.java.name),
            arrayOf(MifareUltralight::class.java.name),
        )
        // With null filters, a tag exposing any one listed tech is dispatched here.
        adapter.enableForegroundDispatch(this, pendingIntent, null, techLists)
    }

    private suspend fun fetchAvailableAppUpdate(): AppUpdateInfo? {
        return fetchAvailableAppUpdate("https://app-updates.example/app-update.json")
    }

    private fun openUpdateDownload(apkUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
        // If no app can open the URL, the failure is ignored.
        runCatching { startActivity(intent) }
    }

}
