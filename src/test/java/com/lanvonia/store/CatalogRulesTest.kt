/*
 * Checks catalogue parsing defaults, the loader's fallback from the served catalogue to the
 * bundled asset and then to an empty Catalog, and the per-app helpers for localized text,
 * ABI-specific download URL and size label. Tests run under Robolectric so locale qualifiers and
 * Build ABIs can be set per test.
 */
package com.lanvonia.store

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import java.io.FileNotFoundException
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class CatalogRulesTest {

    /**
     * Wraps one app object in an apps array; single() throws unless exactly one app is parsed.
     */
    private fun app(json: String) = CatalogLoader.parse("""{"apps":[$json]}""").apps.single()

    /**
     * load answers through a callback, so the result is polled until set; once the wait ends the
     * !! cannot throw.
     */
    private fun load(context: Context): Catalog {
        var result: Catalog? = null
        CatalogLoader.load(context) { result = it }
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun parseFillsDefaults() {
        val c = CatalogLoader.parse("""{"apps":[{"id":"a","nameUr":null},{"iconColor":"#123456"}]}""")
        val a = c.apps[0]
        assertEquals(
            listOf("Alex Example", "#0E9594", "#0B2545", "?", 21, 0L, 0L, false),
            listOf(a.developer, a.iconColor, a.iconColor2, a.iconLetter, a.minSdk, a.versionCode, a.sizeBytes, a.featured),
        )
        assertEquals(listOf(null, null, null, null), listOf(a.nameUr, a.iconUrl, a.apkUrl, a.comingSoon))
        assertEquals(listOf(emptyList<String>(), emptyList(), emptyList()), listOf(a.screenshots, a.whatsNew, a.whatsNewUr))
        // With no iconColor2, the second colour copies the app's own iconColor instead of the
        // default second colour.
        assertEquals("#123456", c.apps[1].iconColor2)
        assertEquals(listOf("", 1, "Alex Example Apps", "", false), listOf(c.updated, c.catalogVersion, c.storeName, c.tagline, c.fromRemote))
        assertEquals(0, CatalogLoader.parse("{}").apps.size)
    }

    @Test
    fun parseRejectsNonObjects() {
        // A number inside the apps array fails the whole parse instead of being skipped.
        for (text in listOf("not json", "[]", """{"apps":[{"id":"a"},1]}""")) {
            assertThrows(JSONException::class.java) { CatalogLoader.parse(text) }
        }
    }

    @Test
    fun loadFallsBackToBundledAssetThenToEmptyCatalogue() {
        val context = RuntimeEnvironment.getApplication()
        try {
            // A non-object apps entry makes the served catalogue unparseable, so load drops to the
            // bundled asset with its four apps.
            storeCatalogueText("""{"apps":[1]}""")
            val bundled = load(context)
            assertEquals(listOf(false, "2025-01-10", 4), listOf(bundled.fromRemote, bundled.updated, bundled.apps.size))
            // With getAssets throwing too, no source works and load delivers an empty, non-remote
            // Catalog with a blank date.
            val noAsset = object : ContextWrapper(context) {
                override fun getAssets(): AssetManager = throw FileNotFoundException("catalog.json")
            }
            assertEquals(Catalog(emptyList(), "", false), load(noAsset))
        } finally {
            Stand.server.reset()
        }
    }

    @Test
    fun urduTextsFallBackToEnglishWhenMissingOrBlank() {
        // nameUr is a single space and categoryUr is empty; both count as missing, so the English
        // text is shown under Urdu.
        val a = app(
            """{"name":"Notes","nameUr":" ","tagline":"Quick","taglineUr":"فوری","description":"Desc",
            "category":"Tools","categoryUr":"","whatsNew":["Fix"],"comingSoon":"Soon","comingSoonUr":"جلد"}""",
        )
        assertEquals(listOf("Quick", "Soon"), listOf(a.displayTagline(), a.displayComingSoon()))
        RuntimeEnvironment.setQualifiers("ur")
        assertEquals(
            listOf("Notes", "فوری", "Desc", "Tools", "جلد"),
            listOf(a.displayName(), a.displayTagline(), a.displayDescription(), a.displayCategory(), a.displayComingSoon()),
        )
        assertEquals(listOf("Fix"), a.displayWhatsNew())
        assertEquals(listOf("درست"), a.copy(whatsNewUr = listOf("درست")).displayWhatsNew())
    }

    @Test
    fun downloadUrlFollowsAbiAndSkipsBlankUrls() {
        val a = app("""{"apkUrl":"https://x/any.apk","apkUrlArm64":"https://x/64.apk","apkUrlArmv7":"https://x/v7.apk"}""")
        // On arm64 the arm64 URL is picked; when it is blank the result is apkUrl, not the armv7
        // URL, even though armeabi-v7a is also listed.
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a", "armeabi-v7a"))
        assertEquals("https://x/64.apk", a.downloadUrl())
        assertEquals("https://x/any.apk", a.copy(apkUrlArm64 = " ").downloadUrl())
        // Without arm64 the armv7 URL is used, then apkUrl when that is empty.
        ShadowBuild.setSupportedAbis(arrayOf("x86_64"))
        assertEquals("https://x/v7.apk", a.downloadUrl())
        assertEquals("https://x/any.apk", a.copy(apkUrlArmv7 = "").downloadUrl())
        // The arm64 URL is ignored on x86_64, so with apkUrl blank and no armv7 URL there is
        // nothing to download.
        val none = a.copy(apkUrl = " ", apkUrlArmv7 = null)
        assertNull(none.downloadUrl())
        assertFalse(none.hasDownload)
    }

    @Test
    fun sizeLabelInMegabytes() {
        val a = app("{}")
        // 5,242,880 bytes is 5 × 1,048,576 and keeps one decimal; 157,286,400 is 150 × 1,048,576
        // and keeps none; zero and negative sizes give an empty label.
        assertEquals(
            listOf("", "", "5.0 MB", "150 MB"),
            listOf(0L, -1L, 5_242_880L, 157_286_400L).map { a.copy(sizeBytes = it).sizeLabel() },
        )
    }
}
