/*
 * Holds one store app's listing data and derives what the device shows from it: localized text, an
 * APK link suited to the device, a size label and a JSON form. Each display method checks useUrdu
 * on every call and returns the Urdu field only when it is non-null and non-blank; otherwise it
 * returns the default field. hasDownload is derived from downloadUrl, so its value depends on the
 * device's ABIs at the time it is read.
 */
package com.lanvonia.store

import android.os.Build
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/** A single app listed in the store. */
data class StoreApp(
    val id: String,
    val name: String,
    val nameUr: String? = null,
    val tagline: String,
    val description: String,
    val developer: String,
    val category: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Long,
    val sizeBytes: Long,
    val iconColor: String,
    val iconColor2: String,
    val iconLetter: String,
    val iconUrl: String?,
    val screenshots: List<String>,
    val featured: Boolean,
    val whatsNew: List<String>,
    val apkUrl: String?,
    val apkUrlArm64: String?,
    val apkUrlArmv7: String?,
    val comingSoon: String?,
    val minSdk: Int,
    // Optional Urdu translations
    val taglineUr: String?,
    val descriptionUr: String?,
    val categoryUr: String?,
    val whatsNewUr: List<String>,
    val comingSoonUr: String?,
) {
    /** True when the app has a downloadable APK. */
    val hasDownload: Boolean get() = downloadUrl() != null

    /**
     * A null or blank Urdu name falls back to name, so a partly translated listing still shows
     * text.
     */
    fun displayName(): String {
        if (useUrdu()) nameUr?.takeIf { it.isNotBlank() }?.let { return it }
        return name
    }

    fun displayTagline(): String {
        if (useUrdu()) taglineUr?.takeIf { it.isNotBlank() }?.let { return it }
        return tagline
    }

    fun displayDescription(): String {
        if (useUrdu()) descriptionUr?.takeIf { it.isNotBlank() }?.let { return it }
        return description
    }

    fun displayCategory(): String {
        if (useUrdu()) categoryUr?.takeIf { it.isNotBlank() }?.let { return it }
        return category
    }

    /**
     * Only an empty Urdu list triggers the fallback; a non-empty list is returned as is, even if
     * its entries are blank.
     */
    fun displayWhatsNew(): List<String> {
        if (useUrdu() && whatsNewUr.isNotEmpty()) return whatsNewUr
        return whatsNew
    }

    fun displayComingSoon(): String? {
        if (useUrdu()) comingSoonUr?.takeIf { it.isNotBlank() }?.let { return it }
        return comingSoon
    }

    /**
     * Picks the APK for this device: the arm64 build on arm64 devices, the
     * armv7 build otherwise, falling back to [apkUrl].
     */
    fun downloadUrl(): String? {
        // Matches the exact ABI string anywhere in the device's supported list, not only the first
        // entry.
        val supportsArm64 = Build.SUPPORTED_ABIS.any { it == "arm64-v8a" }
        if (supportsArm64) {
            apkUrlArm64?.let { if (it.isNotBlank()) return it }
        }
        // The armv7 build is tried only on devices without arm64, so an arm64 device with just an
        // armv7 URL falls through to apkUrl.
        if (!supportsArm64) {
            apkUrlArmv7?.let { if (it.isNotBlank()) return it }
        }
        // A blank or null apkUrl gives null here, which makes hasDownload false.
        return apkUrl?.takeIf { it.isNotBlank() }
    }

    /**
     * Zero or negative sizes give an empty label; otherwise bytes are divided by 1,048,576, so
     * 3,670,016 gives "3.5 MB" and 157,286,400 gives "150 MB", with values of 100 or more
     * truncated to whole megabytes.
     */
    fun sizeLabel(): String {
        if (sizeBytes <= 0) return ""
        val mb = sizeBytes / 1_048_576.0
        return if (mb >= 100) String.format("%d MB", mb.toLong())
        else String.format("%.1f MB", mb)
    }

    /**
     * Null apkUrlArm64, apkUrlArmv7 and comingSoon are left out entirely, while the other nullable
     * fields are written as JSON null, so readers must handle both missing and null keys.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("apkUrl", apkUrl ?: JSONObject.NULL)
        if (apkUrlArm64 != null) put("apkUrlArm64", apkUrlArm64)
        if (apkUrlArmv7 != null) put("apkUrlArmv7", apkUrlArmv7)
        put("category", category)
        if (comingSoon != null) put("comingSoon", comingSoon)
        put("description", description)
        put("developer", developer)
        put("featured", featured)
        put("iconColor", iconColor)
        put("iconLetter", iconLetter)
        put("iconUrl", iconUrl ?: JSONObject.NULL)
        put("id", id)
        put("minSdk", minSdk)
        put("name", name)
        put("nameUr", nameUr ?: JSONObject.NULL)
        put("packageName", packageName)
        put("screenshots", JSONArray(screenshots))
        put("sizeBytes", sizeBytes)
        put("tagline", tagline)
        put("versionCode", versionCode)
        put("versionName", versionName)
        put("whatsNew", JSONArray(whatsNew))
        put("iconColor2", iconColor2)
        put("taglineUr", taglineUr ?: JSONObject.NULL)
        put("descriptionUr", descriptionUr ?: JSONObject.NULL)
        put("categoryUr", categoryUr ?: JSONObject.NULL)
        put("whatsNewUr", JSONArray(whatsNewUr))
        put("comingSoonUr", comingSoonUr ?: JSONObject.NULL)
    }

    /**
     * The default locale is read on each call, so a locale change applies to existing objects
     * without rebuilding them.
     */
    companion object {
        /** True when the default locale's language is Urdu. */
        fun useUrdu(): Boolean = Locale.getDefault().language == "ur"
    }
}
