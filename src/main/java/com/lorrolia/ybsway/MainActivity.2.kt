package com.lorrolia.ybsway

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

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
            // A blank version name hides this line.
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
            // Passing null hides "Later", leaving only the update action.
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
 * Returns update details only when the remote metadata names a newer or required version.
 * Otherwise, or on any failure, it returns null.
 */
private suspend fun fetchAvailableAppUpdate(metadataUrl: String): AppUpdateInfo? {
    val cleanMetadataUrl = metadataUrl.trim()
    // A blank URL skips the network entirely.
    if (cleanMetadataUrl.isBlank()) return null
    return withContext(Dispatchers.IO) {
        // Bad URLs, network errors and malformed JSON all end as null, the same result as "no
        // update".
        runCatching {
            val url = URL(cleanMetadataUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                // Connect and read are limited separately, so a slow server can take up to about
                // 10 seconds.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "GET"
                connection.setRequestProperty("Accept", "application/json")
                // A non-2xx status returns null before the body is read. The finally block still
                // disconnects.
                if (connection.responseCode !in 200..299) return@runCatching null

                val body = connection.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(body)
                val latestVersionCode = json.optInt("latestVersionCode", 0)
                val minSupported = json.optInt("minimumSupportedVersionCode", 0)
                // 6 is the version code of this build
                if (latestVersionCode <= 6 && minSupported <= 6) {
                    // No update unless either code is above 6. Missing fields read as 0, so a
                    // document without them also yields null.
                    null
                } else {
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
                connection.disconnect()
            }
        }.getOrNull()
    }
}

private fun JSONObject.cleanString(name: String): String? {
    // optString gives "" for a missing key, so blank and absent values both become null and the
    // caller's defaults apply.
    val value = optString(name).trim()
    return if (value.isBlank()) null else value
}
