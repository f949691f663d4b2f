/*
 * Shows the about screen and turns its three controls into outside actions: the contact card opens
 * an email draft, one button opens a website and another closes the screen. Each launch of another
 * app is wrapped so that, when no app can handle it, an error toast appears instead of a crash.
 */
package com.lanvonia.store

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lanvonia.store.databinding.ActivityAboutBinding
import androidx.appcompat.app.AppCompatActivity

/** About screen: author identity and contact information. */
class AboutActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set here before any listener is attached, since the listeners and
        // the toolbar all read from it.
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.contactCard.setOnClickListener { openEmail() }
        binding.malikimadhabButton.setOnClickListener { openWebsite() }
        // Finishing the screen returns to whichever screen opened it, which the button label
        // implies is the app list.
        binding.viewAppsButton.setOnClickListener { finish() }
    }

    /**
     * Up navigation just finishes this activity, so the back stack decides where the user lands.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun openWebsite() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(MALIKIMADHAB_URL))
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.author_no_browser)
        }
    }

    private fun openEmail() {
        // SENDTO with a mailto address limits the choice to email apps and prefills the recipient
        // and the subject.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:${getString(R.string.author_email)}")
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.author_email_subject))
        }
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            // The same missing-handler case as the website button, but with its own error message.
            ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.author_no_email_app)
        }
    }

    companion object {
        const val MALIKIMADHAB_URL = "https://site.example"
    }
}
