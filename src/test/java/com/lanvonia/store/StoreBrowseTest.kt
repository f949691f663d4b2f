package com.lanvonia.store

import android.content.ClipboardManager
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import java.io.File
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StoreBrowseTest {

    private val opened = mutableListOf<ActivityController<MainActivity>>()

    /** Every start here must see the launch prompt. */
    @Before
    fun forgetUpdatePrompt() {
        forgetProcessState()
        Stand.server.reset()
    }

    @After
    fun close() {
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        opened.forEach { it.pause().stop().destroy() }
        idle()
        keepOnlyDelegate(null)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        forgetUpdatePrompt()
    }

    /**
     * A night-mode change makes AppCompat recreate every activity it holds; those that other tests
     * left alive (with stale view roots) fail to, so they are dropped first.
     */
    private fun keepOnlyDelegate(keep: AppCompatDelegate?) =
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).removeAll { (it as WeakReference<*>).get() !== keep }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the store and waits for its catalogue and its launch update check (whose prompt is closed). */
    private fun start(): ActivityController<MainActivity> {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }
        val a = c.get()
        waitUntil { names(a).isNotEmpty() && dialog(a.getString(R.string.self_update_title, "2.1.0")) != null }
        dialog(a.getString(R.string.self_update_title, "2.1.0"))!!.dismiss()
        idle()
        return c
    }

    private fun dialog(title: String): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title }

    private fun names(a: MainActivity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.recycler)
        val ad = rv.adapter!!
        return (0 until ad.itemCount).map { i ->
            ad.createViewHolder(rv, 0).also { ad.bindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.appName).text.toString()
        }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun MainActivity.chips() = findViewById<ChipGroup>(R.id.chipGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip } }
    private fun MainActivity.drawerItem(id: Int) = findViewById<NavigationView>(R.id.navView).menu.findItem(id)
    private fun MainActivity.pickDrawer(id: Int) {
        findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(id, 0)
        idle()
    }
    private fun MainActivity.search(q: String) {
        findViewById<TextView>(R.id.search).text = q
        idle()
    }

    private val all = listOf("Pocket Notes", "Tide Timer", "Unit Shift", "Word Garden")

    @Test
    fun browseShowsRemoteCatalogueAndBundledOneWhenRemoteFails() {
        val a = start().get()
        assertEquals(all, names(a))
        assertEquals(a.getString(R.string.online_catalogue, "2025-02-01"), a.text(R.id.sourceNote))
        assertEquals(a.getString(R.string.all_apps_count, 4), a.text(R.id.sectionTitle))
        assertEquals(listOf(a.getString(R.string.all_apps), "Productivity", "Tools", "Education"), a.chips().map { it.text.toString() })
        assertEquals(listOf(true, false, false, false), a.chips().map { it.isChecked })
        assertTrue(a.shown(R.id.featuredCard))
        assertEquals("Pocket Notes", a.text(R.id.featuredName))
        assertFalse(a.shown(R.id.loadingState))

        storeCatalogueText("not a catalogue")
        val b = start().get()
        assertEquals(b.getString(R.string.offline_catalogue), b.text(R.id.sourceNote))
        assertEquals(all, names(b))
    }

    @Test
    fun iconDownloadCutOffLeavesNothingInTheImageCache() {
        val icon = File("stubs/files/pocket-notes-icon.png").readBytes()
        val server = ServerSocket(0, 0, InetAddress.getLoopbackAddress())
        thread {
            server.accept().use { s ->
                val request = s.getInputStream().bufferedReader()
                while (!request.readLine().isNullOrEmpty()) Unit
                s.getOutputStream().apply {
                    write("HTTP/1.1 200 OK\r\nContent-Length: ${icon.size}\r\n\r\n".toByteArray())
                    write(icon, 0, icon.size / 2)
                    flush()
                }
                Thread.sleep(200)
                // The connection is reset before the rest of the icon is sent.
                s.setSoLinger(true, 0)
            }
            server.close()
        }
        val ctx = RuntimeEnvironment.getApplication()
        val letter = TextView(ctx)
        ImageLoader.load("http://${server.inetAddress.hostAddress}:${server.localPort}/icon.png", ImageView(ctx), letter)
        letter.visibility = View.INVISIBLE
        waitUntil { letter.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), File(ctx.cacheDir, "images").list()!!.toList())
    }

    @Test
    fun searchMatchesNameTaglineAndCategory() {
        val a = start().get()
        a.search("tide")
        assertEquals(listOf("Tide Timer"), names(a))
        assertEquals(a.getString(R.string.results_count, 1), a.text(R.id.sectionTitle))
        assertFalse(a.shown(R.id.featuredCard))
        a.search("OFFLINE")
        assertEquals(listOf("Unit Shift"), names(a))
        a.search("education")
        assertEquals(listOf("Word Garden"), names(a))
        a.search("zzz")
        assertEquals(emptyList<String>(), names(a))
        assertTrue(a.shown(R.id.emptyState))
        assertEquals(a.getString(R.string.no_apps_search), a.text(R.id.emptyState))
        a.search("  ")
        assertEquals(all, names(a))
        assertFalse(a.shown(R.id.emptyState))
    }

    @Test
    fun categoryChipsFilterAndAllAppsClears() {
        val a = start().get()
        a.chips().first { it.text == "Tools" }.performClick()
        idle()
        assertEquals(listOf("Tide Timer", "Unit Shift"), names(a))
        assertEquals(a.getString(R.string.category_count, "Tools", 2), a.text(R.id.sectionTitle))
        a.chips().first().performClick()
        idle()
        assertEquals(all, names(a))
        assertEquals(a.getString(R.string.all_apps_count, 4), a.text(R.id.sectionTitle))
    }

    @Test
    fun updatesTabListsOlderInstallsWithBadgeAndEmptyTexts() {
        val c = start()
        val a = c.get()
        val badge = { a.findViewById<BottomNavigationView>(R.id.bottomNav).getBadge(R.id.nav_updates) }
        val install = { pkg: String, code: Long ->
            shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = pkg; longVersionCode = code })
            c.pause().resume()
            idle()
        }
        a.findViewById<View>(R.id.nav_updates).performClick()
        idle()
        assertEquals(emptyList<String>(), names(a))
        assertEquals(a.getString(R.string.no_apps_installed), a.text(R.id.emptyState))
        assertFalse(badge()!!.isVisible)

        install("com.example.unitshift", 3)
        install("com.example.pocketnotes", 11)
        assertEquals(listOf("Pocket Notes"), names(a))
        assertEquals(a.getString(R.string.your_apps_count, 1), a.text(R.id.sectionTitle))
        assertTrue(badge()!!.isVisible)
        assertEquals(1, badge()!!.number)
        assertFalse(a.shown(R.id.chipsScroll))

        install("com.example.pocketnotes", 12)
        assertEquals(emptyList<String>(), names(a))
        assertEquals(a.getString(R.string.no_updates_available), a.text(R.id.emptyState))
        assertFalse(badge()!!.isVisible)
    }

    @Test
    fun featuredCardActsDismissesAndComesBack() {
        val a = start().get()
        assertEquals("Quick notes, always at hand", a.text(R.id.featuredTagline))
        assertEquals(a.getString(R.string.install), a.text(R.id.featuredButton))
        shadowOf(a.packageManager).setCanRequestPackageInstalls(false)
        a.findViewById<View>(R.id.featuredButton).performClick()
        idle()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.action)
        assertEquals("package:com.lanvonia.store", started.dataString)

        a.findViewById<View>(R.id.featuredDismiss).performClick()
        idle()
        assertFalse(a.shown(R.id.featuredCard))
        assertTrue(a.drawerItem(R.id.show_featured).isVisible)
        a.pickDrawer(R.id.show_featured)
        assertTrue(a.shown(R.id.featuredCard))
        assertFalse(a.drawerItem(R.id.show_featured).isVisible)
    }

    @Test
    fun urduShowsCatalogueUrduTextsInUrduFont() {
        val a = start().get()
        a.pickDrawer(R.id.language_urdu)
        assertEquals("ur", AppCompatDelegate.getApplicationLocales().toLanguageTags())

        RuntimeEnvironment.setQualifiers("+ur")
        val b = start().get()
        assertEquals(listOf("پاکٹ نوٹس", "Tide Timer", "Unit Shift", "ورڈ گارڈن"), names(b))
        assertEquals("پاکٹ نوٹس", b.text(R.id.featuredName))
        assertEquals("فوری نوٹس، ہمیشہ ساتھ", b.text(R.id.featuredTagline))
        val chips = b.chips()
        assertEquals(listOf("تمام ایپس", "پیداواری", "Tools", "تعلیم"), chips.map { it.text.toString() })
        assertEquals("تمام ایپس (4)", b.text(R.id.sectionTitle))
        assertEquals(View.LAYOUT_DIRECTION_RTL, b.window.decorView.layoutDirection)
        assertEquals(ResourcesCompat.getFont(b, R.font.urdu), chips[1].typeface)
        b.search("ورڈ")
        assertEquals(listOf("ورڈ گارڈن"), names(b))
        b.search("word")
        assertEquals(listOf("ورڈ گارڈن"), names(b))

        b.pickDrawer(R.id.language_english)
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun themeChoiceIsSavedAppliedAndRestoredAtStart() {
        val c = start()
        val a = c.get()
        keepOnlyDelegate(a.delegate)
        a.pickDrawer(R.id.theme_dark)
        assertEquals("dark", a.getSharedPreferences("ui", 0).getString("theme_mode", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val b = c.get()
        assertNotSame(a, b)
        waitUntil { names(b).isNotEmpty() && dialog(b.getString(R.string.self_update_title, "2.1.0")) != null }
        assertEquals(Configuration.UI_MODE_NIGHT_YES, b.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(b.drawerItem(R.id.theme_dark).isChecked)

        opened.remove(c)
        c.pause().stop().destroy()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        (b.application as LanvoniaStoreApp).onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun backClosesDrawerThenAsksToLeave() {
        val a = start().get()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Robolectric draws no frames, so the drawer's slide is run by hand.
        val settle = { repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); drawer.computeScroll() } }
        a.findViewById<View>(R.id.drawerButton).performClick()
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        a.onBackPressedDispatcher.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertNull(dialog(a.getString(R.string.exit_title)))

        a.onBackPressedDispatcher.onBackPressed()
        idle()
        dialog(a.getString(R.string.exit_title))!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun crashReportIsWrittenThenShownCopiedAndDismissed() {
        Thread { throw IllegalStateException("boom in test") }.apply { start(); join() }
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, LanvoniaStoreApp.CRASH_REPORT_FILE)
        assertTrue(file.readText().contains("boom in test"))

        val a = start().get()
        val title = a.getString(R.string.crash_title)
        dialog(title)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(file.readText(), clip.toString())
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage)
        assertEquals(a.getString(R.string.crash_copied), toast.text.toString())

        val b = start().get()
        dialog(title)!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(file.exists())
        start()
        assertNull(dialog(title))
    }

    @Test
    fun refreshButtonReloadsCatalogueAndChecksForStoreUpdate() {
        val a = start().get()
        val update = a.getString(R.string.self_update_title, "2.1.0")
        storeCatalogueText(Stand.server.catalogText().replace("2025-02-01", "2025-03-01"))
        a.findViewById<View>(R.id.refreshButton).performClick()
        waitUntil { a.text(R.id.sourceNote) == a.getString(R.string.online_catalogue, "2025-03-01") && dialog(update) != null }
        assertEquals(all, names(a))

        dialog(update)!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        a.findViewById<View>(R.id.refreshButton).performClick()
        waitUntil { dialog(update) != null }
    }
}
