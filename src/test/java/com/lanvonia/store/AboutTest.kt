/*
 * Drives AboutActivity under Robolectric and checks what each of its three tap targets does. The
 * first test reads each started intent back from the activity's shadow. The second makes
 * unresolvable intents fail, so the activity's error toasts show instead.
 */
package com.lanvonia.store

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    /**
     * Lazy, and JUnit makes a new instance per test, so each test builds its own activity on first
     * use.
     */
    private val about by lazy { Robolectric.buildActivity(AboutActivity::class.java).setup().get() }

    private fun click(id: Int) = about.findViewById<View>(id).performClick()

    @Test
    fun contactWebsiteAndBackToTheApps() {
        click(R.id.contactCard)
        val mail = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + about.getString(R.string.author_email), mail.dataString)
        assertEquals(about.getString(R.string.author_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        click(R.id.malikimadhabButton)
        val site = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(AboutActivity.MALIKIMADHAB_URL, site.dataString)
        click(R.id.viewAppsButton)
        assertTrue(about.isFinishing)
    }

    @Test
    fun errorToastWhenNoAppCanOpenThem() {
        shadowOf(about.application).checkActivities(true)
        // The toast carries a custom view, so its message is read from the toastMessage TextView.
        fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage).text.toString()
        click(R.id.contactCard)
        assertEquals(about.getString(R.string.author_no_email_app), toast())
        click(R.id.malikimadhabButton)
        assertEquals(about.getString(R.string.author_no_browser), toast())
        // Both starts failed, so no started activity was recorded.
        assertNull(shadowOf(about).nextStartedActivity)
    }
}
