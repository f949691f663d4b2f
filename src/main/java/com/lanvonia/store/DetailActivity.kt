/*
 * Shows one catalog app's details and lets the user start its primary action, pause, resume or
 * cancel its download, and uninstall it. onCreate loads the catalog asynchronously, looks the app
 * up by the id extra, binds the mostly static fields once through bind, and then calls
 * refreshState. refreshState keeps the buttons, installed note and progress in sync with
 * StoreActions and AppDownloader. It is triggered by a 1.5 s poll while the screen is resumed, by
 * a download listener registered for the activity's lifetime, and after each button click. Until
 * the catalog load sets app, every click handler and refreshState return without doing anything.
 */
package com.lanvonia.store

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvonia.store.databinding.ActivityDetailBinding
import com.lanvonia.store.databinding.ItemScreenshotBinding

class DetailActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDetailBinding
    /**
     * Stays null until the CatalogLoader callback finds a match, so every reader checks it for
     * null first.
     */
    private var app: StoreApp? = null
    /**
     * Backs ScreenshotAdapter; it is assigned in bindScreenshots before the adapter is attached,
     * so getItemCount and onBindViewHolder read the current list.
     */
    private var screenshots: List<String> = emptyList()

    // Refreshes the download/install state periodically while the screen is visible.
    private val pollHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 1500 ms; onResume starts the loop and onPause removes it, so it only
     * runs between those two calls.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            refreshState()
            pollHandler.postDelayed(this, 1500)
        }
    }

    /**
     * The listener is called with an app id and ignores ids other than this screen's app; posting
     * through the main-looper handler keeps view updates on the main thread, whichever thread
     * calls it.
     */
    private val downloadListener: (String) -> Unit = { appId ->
        if (app?.id == appId) pollHandler.post { refreshState() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val id = intent.getStringExtra(EXTRA_APP_ID) ?: ""
        CatalogLoader.load(this) { catalog ->
            app = catalog.apps.find { it.id == id }
            // Finishes the screen and leaves the load callback when no catalog entry matches, so
            // bind and refreshState never run without an app.
            val current = app ?: run { finish(); return@load }
            bind(current)
            refreshState()
        }

        binding.actionButton.setOnClickListener {
            // Refreshing straight after the action updates the label and enabled state without
            // waiting up to 1.5 s for the poll.
            app?.let { StoreActions.primaryAction(this, it) }
            refreshState()
        }
        // Added here and removed in onDestroy, so download events still trigger refreshes while
        // the screen is paused.
        AppDownloader.addListener(downloadListener)
        binding.downloadPauseButton.setOnClickListener {
            val a = app ?: return@setOnClickListener
            // The same button toggles: a PAUSED download is resumed, and any other state is
            // paused.
            if (StoreActions.stateFor(this, a) == AppState.PAUSED) {
                StoreActions.resumeDownload(this, a)
            } else {
                StoreActions.pauseDownload(this, a)
            }
            refreshState()
        }
        binding.downloadCancelButton.setOnClickListener {
            app?.let {
                StoreActions.cancelDownload(this, it)
                refreshState()
            }
        }
        binding.uninstallButton.setOnClickListener {
            app?.let { showUninstallConfirmation(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshState()
        // The first refresh happens immediately and the poll follows 1500 ms later; before the
        // catalog has loaded, refreshState simply returns.
        pollHandler.postDelayed(pollRunnable, 1500)
    }

    override fun onPause() {
        super.onPause()
        pollHandler.removeCallbacks(pollRunnable)
    }

    override fun onDestroy() {
        AppDownloader.removeListener(downloadListener)
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun bind(app: StoreApp) {
        binding.detailHeader.background = MainActivity.gradientDrawable(app, 0f)
        binding.detailIcon.text = app.iconLetter
        // The letter chip is shown and the image view hidden before ImageLoader.load is handed
        // both views.
        binding.detailIcon.background =
            resources.getDrawable(R.drawable.chip_translucent, theme)
        binding.detailIcon.visibility = View.VISIBLE
        binding.detailIconImage.visibility = View.GONE
        binding.detailIconImage.contentDescription = app.name
        ImageLoader.load(app.iconUrl, binding.detailIconImage, binding.detailIcon)

        binding.detailName.text = app.displayName()
        binding.detailTagline.text = app.displayTagline()
        binding.detailDeveloper.text = "By ${app.developer}"

        binding.chipVersion.text = "v${app.versionName}"
        // An empty size label becomes the size_unknown text on the chip, while the bottom bar
        // below drops the size part entirely.
        binding.chipSize.text = app.sizeLabel().ifEmpty { getString(R.string.size_unknown) }
        binding.chipCategory.text = app.displayCategory()
        binding.bottomBarMeta.text = buildString {
            append("v${app.versionName}")
            if (app.sizeLabel().isNotEmpty()) append("  ·  ${app.sizeLabel()}")
        }

        binding.detailDescription.text = app.displayDescription()

        // Builds one line per field; when sizeLabel is empty the size line is skipped, leaving
        // five lines instead of six.
        binding.detailMeta.text = buildString {
            append(getString(R.string.detail_meta_version, app.versionName, app.versionCode.toString()))
            if (app.sizeLabel().isNotEmpty()) {
                append("\n")
                append(getString(R.string.detail_meta_size, app.sizeLabel()))
            }
            append("\n")
            append(getString(R.string.detail_meta_developer, app.developer))
            append("\n")
            append(getString(R.string.detail_meta_category, app.category))
            append("\n")
            append(getString(R.string.detail_meta_package, app.packageName))
            append("\n")
            append(getString(R.string.detail_meta_minsdk, app.minSdk.toString()))
        }

        if (app.displayWhatsNew().isEmpty()) {
            binding.whatsNewCard.visibility = View.GONE
        } else {
            binding.whatsNewCard.visibility = View.VISIBLE
            // Clearing first keeps a repeated bind from stacking a second copy of the bullets.
            binding.whatsNewList.removeAllViews()
            app.displayWhatsNew().forEach { line ->
                val bullet = TextView(this).apply {
                    text = "•  $line"
                    textSize = 15f
                    setPadding(0, 6, 0, 6)
                }
                // Bullets are created in code rather than inflated, so each one is passed through
                // applyUrduFontIfNeeded individually.
                applyUrduFontIfNeeded(bullet)
                binding.whatsNewList.addView(bullet)
            }
        }

        val comingSoonNote = app.displayComingSoon()
        if (comingSoonNote != null) {
            binding.comingSoonCard.visibility = View.VISIBLE
            binding.comingSoonNote.text = comingSoonNote
        } else {
            binding.comingSoonCard.visibility = View.GONE
        }

        bindScreenshots(app)
    }

    private fun bindScreenshots(app: StoreApp) {
        screenshots = app.screenshots
        if (screenshots.isEmpty()) {
            binding.screenshotsSection.visibility = View.GONE
            return
        }
        binding.screenshotsSection.visibility = View.VISIBLE
        binding.screenshotsTitle.text =
            "${getString(R.string.screenshots)} (${screenshots.size})"

        // A new layout manager and adapter are set on each call, so the list always reflects the
        // screenshots just assigned.
        binding.screenshotList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.screenshotList.adapter = ScreenshotAdapter()
    }

    private inner class ScreenshotAdapter :
        RecyclerView.Adapter<ScreenshotAdapter.Holder>() {

        inner class Holder(val binding: ItemScreenshotBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun getItemCount(): Int = screenshots.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val b = ItemScreenshotBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return Holder(b)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val url = screenshots[position]

            // The image is hidden before each load, so a recycled holder does not briefly show the
            // previous screenshot.
            holder.binding.screenshotImage.visibility = View.GONE

            ImageLoader.load(url, holder.binding.screenshotImage)

            holder.binding.root.setOnClickListener {
                // Reads the activity's app when clicked and passes its id plus the tapped position
                // under the keys app_id and index.
                val a = app ?: return@setOnClickListener
                val intent = Intent(this@DetailActivity, ScreenshotViewerActivity::class.java).apply {
                    putExtra("app_id", a.id)
                    putExtra("index", position)
                }
                startActivity(intent)
            }
        }
    }

    private fun showUninstallConfirmation(app: StoreApp) {
        val name = app.displayName()
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.uninstall_title, name))
            .setMessage(getString(R.string.uninstall_message, name))
            .setPositiveButton(R.string.uninstall) { _, _ -> StoreActions.uninstallApp(this, app) }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
        // Runs after show(), once the dialog and its buttons exist.
        styleDialogButtons(dialog, true)
    }

    private fun refreshState() {
        val app = app ?: return
        val state = StoreActions.stateFor(this, app)
        binding.actionButton.text = StoreActions.actionLabel(this, app)
        // The button is disabled only while DOWNLOADING or COMING_SOON; a PAUSED app keeps it
        // enabled.
        binding.actionButton.isEnabled =
            state != AppState.DOWNLOADING && state != AppState.COMING_SOON

        val installed = StoreActions.installedVersionCode(this, app.packageName)
        binding.installedNote.visibility = if (installed != null) View.VISIBLE else View.GONE
        binding.uninstallButton.visibility = if (installed != null) View.VISIBLE else View.GONE
        if (installed != null) {
            // Any installed version below the catalog versionCode counts as older; equal or higher
            // counts as up to date. For example, installed 12 against catalog 14 gives
            // installed_older.
            binding.installedNote.text = when {
                installed < app.versionCode -> getString(R.string.installed_older)
                else -> getString(R.string.installed_uptodate)
            }
        }

        // Only the non-downloading branch uses this value, to show a failure note.
        val downloadState = AppDownloader.state(this, app.id)
        when {
            state == AppState.DOWNLOADING || state == AppState.PAUSED -> {
                binding.downloadProgress.visibility = View.VISIBLE
                val downloaded = StoreActions.downloadProgress(this, app)
                // A negative value means progress is unknown. For example, -1 switches the bar to
                // indeterminate, and the note becomes downloading or download_paused_no_progress.
                if (downloaded >= 0) {
                    binding.downloadProgress.isIndeterminate = false
                    binding.downloadProgress.progress = downloaded
                } else {
                    binding.downloadProgress.isIndeterminate = true
                }
                binding.downloadNote.visibility = View.VISIBLE
                // The note has four cases, from paused state and known progress: paused with a
                // value, paused without one, downloading with a value, or plain downloading.
                binding.downloadNote.text = when {
                    state == AppState.PAUSED && downloaded >= 0 ->
                        getString(R.string.download_paused, downloaded)
                    state == AppState.PAUSED -> getString(R.string.download_paused_no_progress)
                    downloaded >= 0 ->
                        getString(R.string.downloading_progress, downloaded)
                    else -> getString(R.string.downloading)
                }
                binding.downloadControls.visibility = View.VISIBLE
                binding.downloadPauseButton.text = if (state == AppState.PAUSED) {
                    getString(R.string.resume_download)
                } else {
                    getString(R.string.pause_download)
                }
            }
            else -> {
                binding.downloadProgress.visibility = View.GONE
                binding.downloadControls.visibility = View.GONE
                // A FAILED download is reported only when the app is neither downloading nor
                // paused; otherwise the note is hidden.
                if (downloadState == DownloadState.FAILED) {
                    binding.downloadNote.visibility = View.VISIBLE
                    binding.downloadNote.text = getString(R.string.download_failed)
                } else {
                    binding.downloadNote.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Read with getStringExtra in onCreate; the screenshot click passes the same literal key
         * to ScreenshotViewerActivity.
         */
        const val EXTRA_APP_ID = "app_id"
    }
}
