/*
 * Exercises the app detail screen and the screenshot viewer under Robolectric with the catalogue
 * from Stand.server. Each activity is opened through open(), which records its controller so
 * close() can pause, stop and destroy it after the test. detail() waits until the screen either
 * shows a name or finishes, which covers known and unknown ids alike. Tests check the text shown
 * for an app installed at an older version, the viewer's counter, thumbnails and double-tap zoom,
 * and a coming-soon app that offers no download.
 */
package com.lanvonia.store

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Matrix
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Reads Stand.server before each test so it is set up before any activity loads the catalogue.
     */
    @Before fun stand() { Stand.server }

    @After fun close() { opened.forEach { it.pause().stop().destroy() } }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

    /**
     * An unknown id finishes the screen without showing a name, so either outcome ends the wait.
     */
    private fun detail(id: String): DetailActivity =
        open(DetailActivity::class.java, Intent().putExtra(DetailActivity.EXTRA_APP_ID, id)).also { a ->
            waitUntil { a.isFinishing || a.text(R.id.detailName).isNotEmpty() }
        }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Builds the expected meta block: one line per field joined by newlines, with the size line
     * left out when size is null.
     */
    private fun Activity.meta(version: String, code: String, size: String?, category: String, pkg: String, minSdk: String) =
        listOfNotNull(getString(R.string.detail_meta_version, version, code), size?.let { getString(R.string.detail_meta_size, it) },
            getString(R.string.detail_meta_developer, "Sample Developer"), getString(R.string.detail_meta_category, category),
            getString(R.string.detail_meta_package, pkg), getString(R.string.detail_meta_minsdk, minSdk)).joinToString("\n")

    @Test
    fun detailsShowTheApp() {
        // Installs version code 10, below the catalogue's 12, so the screen reports an older
        // install and offers Update.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.pocketnotes"; longVersionCode = 10
        })
        val a = detail("pocket-notes")
        assertEquals("P", a.text(R.id.detailIcon))
        assertEquals("Pocket Notes", a.text(R.id.detailName))
        assertEquals("Quick notes, always at hand", a.text(R.id.detailTagline))
        assertEquals("By Sample Developer", a.text(R.id.detailDeveloper))
        // The bottom bar joins version and size with a spaced middle dot.
        assertEquals(listOf("v1.4.0", "0.1 MB", "Productivity", "v1.4.0  ·  0.1 MB"),
            listOf(R.id.chipVersion, R.id.chipSize, R.id.chipCategory, R.id.bottomBarMeta).map { a.text(it) })
        assertEquals("Write short notes, sort them into lists and search them offline.", a.text(R.id.detailDescription))
        val notes = a.findViewById<LinearLayout>(R.id.whatsNewList)
        assertEquals(listOf("•  Reorder lists by dragging", "•  Faster search", "•  Dark theme fixes"),
            (0 until notes.childCount).map { (notes.getChildAt(it) as TextView).text.toString() })
        assertEquals(View.GONE, a.findViewById<View>(R.id.comingSoonCard).visibility)
        assertEquals(a.meta("1.4.0", "12", "0.1 MB", "Productivity", "com.example.pocketnotes", "24"), a.text(R.id.detailMeta))
        assertEquals(a.getString(R.string.installed_older), a.text(R.id.installedNote))
        assertEquals(a.getString(R.string.update), a.text(R.id.actionButton))
    }

    @Test
    fun unknownIdClosesTheScreen() {
        assertTrue(detail("no-such-app").isFinishing)
    }

    @Test
    fun screenshotsOpenInTheViewer() {
        val a = detail("pocket-notes")
        assertEquals("${a.getString(R.string.screenshots)} (3)", a.text(R.id.screenshotsTitle))
        // Clicking the second screenshot opens the viewer at index 1, shown one-based as 2 / 3.
        a.findViewById<RecyclerView>(R.id.screenshotList).getChildAt(1).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ScreenshotViewerActivity::class.java.name, started.component!!.className)
        val v = open(ScreenshotViewerActivity::class.java, started)
        waitUntil { v.text(R.id.viewerCounter).isNotEmpty() }
        assertEquals("2 / 3", v.text(R.id.viewerCounter))
        val thumbs = v.findViewById<RecyclerView>(R.id.thumbStrip)
        fun alphas() = (0 until 3).map { (thumbs.findViewHolderForAdapterPosition(it)!!.itemView as ViewGroup).getChildAt(0).alpha }
        // The selected thumbnail is fully opaque and the others are dimmed to 0.55.
        assertEquals(listOf(0.55f, 1f, 0.55f), alphas())

        val image = v.findViewById<RecyclerView>(R.id.viewerList).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<ImageView>(R.id.fullImage)
        waitUntil { image.drawable != null }
        // fit is the scale that shows the whole image in the view, the smaller of the width and
        // height ratios; e.g. a 1080×1920 view and a 540×1200 image give min(2.0, 1.6) = 1.6.
        val fit = minOf(image.width.toFloat() / image.drawable.intrinsicWidth, image.height.toFloat() / image.drawable.intrinsicHeight)
        fun scale() = FloatArray(9).also { image.imageMatrix.getValues(it) }[Matrix.MSCALE_X]
        // A double tap zooms to twice the fit scale and a second one returns to fit.
        doubleTap(image)
        assertEquals(2 * fit, scale(), 1e-4f)
        doubleTap(image)
        assertEquals(fit, scale(), 1e-4f)

        thumbs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Advances the looper 100 frames of 16 ms, 1.6 s in all, so the move to the first page can
        // finish before the counter is read.
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        assertEquals("1 / 3", v.text(R.id.viewerCounter))
        assertEquals(listOf(1f, 0.55f, 0.55f), alphas())
        // The close button finishes the viewer.
        v.findViewById<View>(R.id.viewerClose).performClick()
        assertTrue(v.isFinishing)
    }

    /**
     * Sends two taps at the same point, the second down 150 ms after the first and 100 ms after
     * the first up, quick enough to count as a double tap.
     */
    private fun doubleTap(view: View) {
        val t = SystemClock.uptimeMillis()
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (dt, action) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 100f, 100f, 0)) }
    }

    @Test
    fun comingSoonAppOffersNoDownload() {
        val a = detail("word-garden")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.comingSoonCard).visibility)
        assertEquals("Coming soon: in testing now.", a.text(R.id.comingSoonNote))
        val button = a.findViewById<TextView>(R.id.actionButton)
        assertEquals(a.getString(R.string.coming_soon), button.text.toString())
        assertFalse(button.isEnabled)
        // An unknown size shows the size-unknown chip and leaves the version alone in the bottom
        // bar.
        assertEquals(listOf(a.getString(R.string.size_unknown), "v1.0.0"), listOf(a.text(R.id.chipSize), a.text(R.id.bottomBarMeta)))
        assertEquals(a.meta("1.0.0", "1", null, "Education", "com.example.wordgarden", "24"), a.text(R.id.detailMeta))
        assertEquals(View.GONE, a.findViewById<View>(R.id.whatsNewCard).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.screenshotsSection).visibility)

        // Calls the primary action directly, past the disabled button: it only shows the
        // coming-soon note, starts no activity and leaves the download idle.
        StoreActions.primaryAction(a, CatalogLoader.parse(Stand.server.catalogText()).apps.first { it.id == "word-garden" })
        assertEquals("Coming soon: in testing now.",
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage).text.toString())
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(DownloadState.IDLE, AppDownloader.state(a, "word-garden"))
    }
}
