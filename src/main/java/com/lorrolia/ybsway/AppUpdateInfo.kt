/*
 * Carries one parsed update offer: newest version, screen text, download link, and whether
 * skipping it is allowed.
 */
package com.lorrolia.ybsway

internal data class AppUpdateInfo(
    val latestVersionCode: Int,
    val latestVersionName: String,
    val title: String,
    val message: String,
    val apkUrl: String,
    val required: Boolean,
)
