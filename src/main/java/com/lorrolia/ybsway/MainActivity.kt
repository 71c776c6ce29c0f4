/*
 * Hosts the whole app in one activity: it reads NFC cards, checks for an app update, and shows
 * either an update screen or the main Compose content. NFC tags arrive as intents, either at
 * launch or through foreground dispatch while the activity is resumed. They are read on a
 * background thread whose progress and outcome go to NfcCardScanBus. The notification target from
 * intents and the fetched update offer live in Compose state fields, so setting them from
 * lifecycle callbacks redraws AppContent. The update check runs once when the content first
 * composes and yields null on any failure, which leaves the normal app in place. Appearance mode
 * is read from and written to shared preferences.
 */
package com.lorrolia.ybsway

import android.app.PendingIntent
import android.content.Context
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.nfc.NfcAvailability
import com.lorrolia.ybsway.nfc.NfcCardReader
import com.lorrolia.ybsway.nfc.NfcCardScanBus
import com.lorrolia.ybsway.nfc.YpsCardHistoryStore
import com.lorrolia.ybsway.notifications.YbsNotificationTarget
import com.lorrolia.ybsway.ui.map.YbsAppContent
import com.lorrolia.ybsway.ui.theme.AppearanceMode
import com.lorrolia.ybsway.ui.theme.YbslatestmobileTheme
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Built to be reused for new intents: foreground dispatch targets this class with SINGLE_TOP, and
 * onNewIntent handles what arrives.
 */
class MainActivity : ComponentActivity() {
    /**
     * Null on devices without NFC hardware; set in onCreate and read by every NFC step after it.
     */
    private var nfcAdapter: NfcAdapter? = null
    /**
     * Compose state, so a target set in onCreate or onNewIntent reaches YbsAppContent on the next
     * recomposition; it is cleared once that content reports it handled.
     */
    private var notificationTarget by mutableStateOf<YbsNotificationTarget?>(null)
    /**
     * Stays null until the update check finds an offer, and also when the check fails.
     */
    private var appUpdateInfo by mutableStateOf<AppUpdateInfo?>(null)
    /**
     * Set only by the Later button, which exists only for optional updates; held in memory, not in
     * preferences.
     */
    private var updateDismissed by mutableStateOf(false)

    private companion object {
        const val APP_PREFERENCES = "easy_ybs_state"
        const val PREF_APPEARANCE_MODE = "appearance_mode"
        // Intent actions treated as a tag scan; any other action is left for notification routing.
        val NFC_ACTIONS = setOf(
            NfcAdapter.ACTION_TECH_DISCOVERED,
            NfcAdapter.ACTION_TAG_DISCOVERED,
            NfcAdapter.ACTION_NDEF_DISCOVERED,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before updateNfcAvailability and handleNfcIntent, because both read
        // nfcAdapter.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        updateNfcAvailability()
        // Covers the case where a tag scan itself launched the activity.
        handleNfcIntent(intent)
        notificationTarget = YbsNotificationTarget.fromIntent(intent)
        setContent {
            // remember keeps the loaded mode across recompositions, so preferences are not re-read
            // on every redraw.
            val appearanceMode = remember { mutableStateOf(loadAppearanceMode()) }
            val useDarkTheme = appearanceMode.value.useDarkTheme()
            // Keyed on Unit, so the network check runs once when this content enters composition,
            // not on each recomposition.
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
        // Replaces getIntent so later reads see this intent rather than the launch one.
        setIntent(intent)
        // A tag intent stops here and leaves the current notification target untouched.
        if (handleNfcIntent(intent)) return
        notificationTarget = YbsNotificationTarget.fromIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on each resume, since the user may toggle NFC in system settings while away.
        updateNfcAvailability()
        enableNfcForegroundDispatch()
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch may only be active while the activity is resumed, so this pairs with
        // the enable in onResume.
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

    /**
     * Supported means the hardware exists and enabled means it is switched on; with no adapter,
     * both are false.
     */
    private fun updateNfcAvailability() {
        NfcCardScanBus.updateAvailability(
            NfcAvailability(
                isSupported = nfcAdapter != null,
                isEnabled = nfcAdapter?.isEnabled == true,
            )
        )
    }

    /**
     * Returns true only when the intent has an NFC action and carries a Tag. The read finishes
     * later on its own thread, so true means a read was started, not that it succeeded.
     */
    private fun handleNfcIntent(intent: Intent): Boolean {
        val action = intent.action ?: return false
        if (action !in NFC_ACTIONS) return false

        val tag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        } ?: return false

        // Builds a hex id with two digits per byte: bytes 0x04 and 0xA1 give 04A1. Masking with
        // 0xFF turns the signed byte -95 into 161, so it prints as A1 rather than a sign-extended
        // value. A tag without an id yields null.
        val tagId = tag.id?.joinToString(separator = "") { byte ->
            "%02X".format(byte.toInt() and 0xFF)
        }
        // Announced before the thread starts, so listeners see reading begin before any result or
        // error arrives.
        NfcCardScanBus.startReading(tagId)
        // Reading and merging run on a new thread so the main thread is not held while they work.
        Thread {
            // Any exception from reading or merging is caught here and becomes a published error
            // carrying the tag id.
            runCatching {
                // The value returned by merge, not the raw read, is what gets published.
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
        // Returns without doing anything when there is no adapter or NFC is off; the next onResume
        // tries again.
        val adapter = nfcAdapter?.takeIf { it.isEnabled } ?: return
        // SINGLE_TOP delivers tag intents to this running instance through onNewIntent instead of
        // stacking a new activity.
        val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The system adds the tag extra when it dispatches, so the PendingIntent must be mutable;
        // UPDATE_CURRENT reuses the pending intent for request code 0 with fresh contents.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flags)
        // Each inner array lists technologies a tag must all have, and a tag matching any one row
        // qualifies, so a tag exposing any of these five technologies is routed here.
        val techLists = arrayOf(
            arrayOf(IsoDep::class.java.name),
            arrayOf(NfcF::class.java.name),
            arrayOf(NfcV::class.java.name),
            arrayOf(MifareClassic::class.java.name),
            arrayOf(MifareUltralight::class.java.name),
        )
        adapter.enableForegroundDispatch(this, pendingIntent, null, techLists)
    }

    // Shows the update screen while a newer or required version is waiting and has not been put
    // off; otherwise the app, which routes the notification target and saves the appearance mode.
    @Composable
    private fun AppContent(
        context: Context,
        useDarkTheme: Boolean,
        appearanceModeState: MutableState<AppearanceMode>,
    ) {
        // Copied to a local so the null check smart-casts and the callbacks below capture the same
        // offer.
        val updateInfo = appUpdateInfo
        if (updateInfo != null && !updateDismissed) {
            AppUpdateScreen(
                updateInfo = updateInfo,
                onUpdateClick = { openUpdateDownload(updateInfo.apkUrl) },
                onLaterClick = if (updateInfo.required) null else ({ updateDismissed = true }),
            )
            // Returning here keeps the main app out of composition while the update screen is up.
            return
        }
        YbsAppContent(
            context = context,
            appearanceMode = appearanceModeState.value,
            onAppearanceModeChange = { mode ->
                appearanceModeState.value = mode
                saveAppearanceMode(mode)
            },
            notificationTarget = notificationTarget,
            onNotificationTargetHandled = { notificationTarget = null },
        )
    }

    // The system property ybs.update.url points the check at another server, as the tests do.
    private suspend fun fetchAvailableAppUpdate(): AppUpdateInfo? {
        return fetchAvailableAppUpdate(
            System.getProperty("ybs.update.url") ?: "https://app-updates.example/app-update.json"
        )
    }

    private fun openUpdateDownload(apkUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
        // A failure to start a viewer, such as ActivityNotFoundException when no app handles the
        // URL, is swallowed and the screen stays as it is.
        runCatching { startActivity(intent) }
    }

}

/**
 * Full-screen update prompt on a vertical gradient, showing the icon, title, message, an optional
 * version line, an Update button, and a Later button only when onLaterClick is given.
 */
@Composable
private fun AppUpdateScreen(
    updateInfo: AppUpdateInfo,
    onUpdateClick: () -> Unit,
    onLaterClick: (() -> Unit)?
) {
    val primary = Color(0xFF2F86F6)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(Color(0xFF08111F), Color(0xFF0D1727))
                )
            )
            .padding(horizontal = 28.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_launcher_foreground),
                contentDescription = null,
                modifier = Modifier.size(156.dp)
            )
            Spacer(Modifier.height(24.dp))
            Text(
                text = updateInfo.title,
                color = Color(0xFFFFB15D),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(Modifier.height(14.dp))
            Text(
                text = updateInfo.message,
                color = Color(0xFFE9EEF7),
                textAlign = TextAlign.Center,
                lineHeight = MaterialTheme.typography.bodyLarge.lineHeight * 1.25f,
                style = MaterialTheme.typography.bodyLarge
            )
            // latestVersionName is empty when the metadata lacked it, and in that case the line is
            // hidden.
            if (updateInfo.latestVersionName.isNotBlank()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = "New version ${updateInfo.latestVersionName}",
                    color = Color(0xFFAAB6CA),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(Modifier.height(38.dp))
            Button(
                onClick = onUpdateClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(58.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = primary,
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = "Update",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
            if (onLaterClick != null) {
                Spacer(Modifier.height(10.dp))
                TextButton(onClick = onLaterClick) {
                    Text(
                        text = "Later",
                        color = Color(0xFFC3BDE8),
                        style = MaterialTheme.typography.titleSmall
                    )
                }
            }
        }
    }
}

/**
 * Returns an update offer from the JSON at metadataUrl. It returns null when the URL is blank, the
 * request fails or answers outside 2xx, the body is not a JSON object, or no newer or required
 * version is listed.
 */
private suspend fun fetchAvailableAppUpdate(metadataUrl: String): AppUpdateInfo? {
    val cleanMetadataUrl = metadataUrl.trim()
    if (cleanMetadataUrl.isBlank()) return null
    // Network and parsing run on the IO dispatcher; runCatching with getOrNull turns any
    // exception, such as a malformed URL, a timeout or bad JSON, into null.
    return withContext(Dispatchers.IO) {
        runCatching {
            val url = URL(cleanMetadataUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                // Connecting and reading each give up after five seconds, which bounds how long
                // the check can wait.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "GET"
                connection.setRequestProperty("Accept", "application/json")
                // The labeled return still runs the finally block, so the connection is closed on
                // this path too.
                if (connection.responseCode !in 200..299) return@runCatching null

                val body = connection.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(body)
                // Missing keys default to 0, which never triggers an offer on its own.
                val latestVersionCode = json.optInt("latestVersionCode", 0)
                val minSupported = json.optInt("minimumSupportedVersionCode", 0)
                // 6 is the version code of this build
                if (latestVersionCode <= 6 && minSupported <= 6) {
                    null
                } else {
                    // Worked cases: latest 5 with minimum 3 gives null; latest 7 with minimum 0
                    // gives an optional offer unless required is true; minimum 7 gives a required
                    // offer whatever latest is. apkUrl wins over downloadUrl, and a relative value
                    // resolves against the metadata URL, so b.apk lands in the metadata file's
                    // folder and the default /ybs-way.apk at the same host's root.
                    AppUpdateInfo(
                        latestVersionCode = latestVersionCode,
                        latestVersionName = json.cleanString("latestVersionName").orEmpty(),
                        title = json.cleanString("title") ?: "Application Update",
                        message = json.cleanString("message") ?: "A newer YBS Way version is available. Update now for the latest fixes and route improvements.",
                        apkUrl = URL(url, json.cleanString("apkUrl") ?: json.cleanString("downloadUrl") ?: "/ybs-way.apk").toString(),
                        required = json.optBoolean("required", false) || minSupported > 6
                    )
                }
            } finally {
                // Releases the connection whether parsing succeeded or threw.
                connection.disconnect()
            }
        }.getOrNull()
    }
}

/**
 * optString gives an empty string for a missing key, and blank or whitespace-only values also
 * become null, which lets callers fall back with ?:.
 */
private fun JSONObject.cleanString(name: String): String? {
    val value = optString(name).trim()
    return if (value.isBlank()) null else value
}
