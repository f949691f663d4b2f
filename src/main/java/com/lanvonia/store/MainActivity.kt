/*
 * Runs the store's main screen: it loads a catalogue through CatalogLoader, filters it by bottom
 * tab, category chip and search text, and shows the result as a list or grid with a featured card
 * and an updates badge. Search, chip, tab and featured-card changes all go through refreshList,
 * which recomputes the filtered apps, toggles the header and empty views and rebinds the adapter.
 * The adapter calls visibleApps on every count and bind, so the filter fields must be updated
 * before any notify call. While the activity is resumed, a main-thread Handler redraws every two
 * seconds, and it also reacts to AppDownloader callbacks. A navigation drawer holds the language,
 * theme, featured-card and sign-out options, plus a five-tap route from the version label.
 */
package com.lanvonia.store

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvonia.store.databinding.ActivityMainBinding
import com.lanvonia.store.databinding.ItemAppBinding
import com.google.android.material.chip.Chip
import java.io.File
import kotlin.math.roundToInt

class MainActivity : AppCompatActivity() {

    /**
     * DISCOVER shows the whole catalogue with chips and the featured card; UPDATES keeps only apps
     * whose state is UPDATE_AVAILABLE and hides the chips.
     */
    private enum class Tab { DISCOVER, UPDATES }

    private lateinit var binding: ActivityMainBinding
    /**
     * Bound to the main looper, so the polling runnable and the download-listener posts both touch
     * views on the UI thread.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Rebinds every row, the featured card and the badge, then reschedules itself 2000 ms later.
     * onResume starts the loop and onPause removes it, so it only ticks while the screen is in
     * front.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            adapter.notifyDataSetChanged()
            updateFeatured()
            updateBadges()
            refreshHandler.postDelayed(this, 2_000L)
        }
    }
    /**
     * Hops to the main handler before touching views. It then looks up the app's index in the
     * current filtered list and rebinds only that row; an app that is filtered out gets index -1,
     * so no row is rebound, but the featured card and badge still refresh. This same instance is
     * passed to removeListener in onDestroy.
     */
    private val downloadListener: (String) -> Unit = { appId ->
        refreshHandler.post {
            val index = visibleApps().indexOfFirst { it.id == appId }
            if (index >= 0) adapter.notifyItemChanged(index)
            updateFeatured()
            updateBadges()
        }
    }
    /**
     * Uptime in milliseconds of the previous version-label tap; onVersionTap compares the next tap
     * against it.
     */
    private var lastVersionTapTime = 0L

    /**
     * Stored in the "ui" preferences; it defaults to false, so the featured card is shown until it
     * is dismissed.
     */
    private fun isHeroDismissed(): Boolean =
        getSharedPreferences("ui", MODE_PRIVATE).getBoolean("hero_dismissed", false)

    private fun setHeroDismissed(value: Boolean) {
        // After saving, the drawer's "show featured" item and the card itself are both updated to
        // match the new flag.
        getSharedPreferences("ui", MODE_PRIVATE).edit().putBoolean("hero_dismissed", value).apply()
        updateDrawerMenu()
        refreshList()
    }

    private var versionTapCount = 0
    private var skeletonAnimator: ObjectAnimator? = null
    /**
     * Empty placeholder until the first load finishes; reload checks its empty app list to decide
     * whether to show the skeleton.
     */
    private var catalog: Catalog = Catalog(emptyList(), "", false)
    private var query: String = ""
    /**
     * An empty string means no chip has been picked yet. visibleApps treats it like the all-apps
     * label, and buildChips replaces it with that label.
     */
    private var category: String = ""
    private var tab: Tab = Tab.DISCOVER

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window and the inflated views pick it up.
        setTheme(R.style.Theme_LanvoniaStore)
        super.onCreate(savedInstanceState)
        showCrashReportIfAny()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.drawerButton.setOnClickListener {
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }
        binding.navView.setNavigationItemSelectedListener { item ->
            handleDrawerItem(item); true
        }
        // Header view 0 holds the version label; its taps feed the hidden five-tap counter.
        binding.navView.getHeaderView(0).findViewById<TextView>(R.id.navVersion).apply {
            text = getString(R.string.nav_version, "1.4.1")
            setOnClickListener { onVersionTap() }
        }
        updateDrawerMenu()

        // Starts as a single-column list; setupResponsive may replace it with a grid once the
        // layout has a width.
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        setupResponsive()

        binding.search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimmed on every keystroke, so "  cam " filters as "cam", and whitespace-only
                // input counts as empty and brings the featured card back.
                query = s?.toString()?.trim() ?: ""
                refreshList()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.swipe.setOnRefreshListener { reload(manual = true) }
        val typedValue = TypedValue()
        // Tints the pull-to-refresh spinner with the theme's colorSecondary only when that
        // attribute resolves; otherwise the spinner keeps its default colours.
        if (theme.resolveAttribute(com.google.android.material.R.attr.colorSecondary, typedValue, true)) {
            binding.swipe.setColorSchemeColors(typedValue.data)
        }
        binding.refreshButton.setOnClickListener { reload(manual = true) }
        AppDownloader.addListener(downloadListener)
        binding.featuredDismiss.setOnClickListener { setHeroDismissed(true) }

        // Back first closes an open drawer; only when the drawer is closed does it ask for
        // confirmation before finishing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                } else {
                    showExitConfirmation()
                }
            }
        })

        binding.bottomNav.setOnItemSelectedListener { item ->
            tab = if (item.itemId == R.id.nav_updates) Tab.UPDATES else Tab.DISCOVER
            refreshList()
            true
        }
        // The first load passes manual = false, which is forwarded to the self-update check.
        reload()
    }

    /**
     * Reads crash-report.txt from the app's files directory and shows it in a selectable,
     * scrolling dialog. The file is deleted only by the dismiss button, so copying the report or
     * cancelling the dialog leaves it in place, and it appears again on the next onCreate. Any
     * exception while reading the file or building the dialog is caught, and no dialog is shown.
     */
    private fun showCrashReportIfAny() {
        val file = File(filesDir, "crash-report.txt")
        if (!file.exists()) return
        try {
            val text = file.readText()
            val instruction = TextView(this).apply {
                this.text = getString(R.string.crash_instruction)
                setPadding(48, 32, 48, 16)
            }
            applyUrduFontIfNeeded(instruction)
            val report = TextView(this).apply {
                this.text = text
                setTextIsSelectable(true)
                setPadding(48, 16, 48, 32)
            }
            val scroll = ScrollView(this).apply { addView(report) }
            val layout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                addView(instruction)
                addView(scroll)
            }
            val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.crash_title)
                .setView(layout)
                .setPositiveButton(R.string.crash_copy) { _, _ ->
                    try {
                        // The copy has its own try, so a clipboard failure shows an error toast
                        // without reaching the outer catch.
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("crash report", text))
                        ToastHelper.show(this, ToastHelper.Type.SUCCESS, R.string.crash_copied)
                    } catch (e: Exception) {
                        ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.crash_copy_failed)
                    }
                }
                .setNegativeButton(R.string.crash_dismiss) { _, _ -> file.delete() }
                .show()
            styleDialogButtons(dialog, false)
        } catch (e: Exception) {
            // Corrupt or unreadable file — ignore
        }
    }

    private fun showExitConfirmation() {
        // finish runs only on confirm; the cancel button has a null listener and just closes the
        // dialog.
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.exit_title)
            .setMessage(R.string.exit_message)
            .setPositiveButton(R.string.exit_confirm) { _, _ -> finish() }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
        styleDialogButtons(dialog, false)
    }

    private fun updateDrawerMenu() {
        // Sign-out is visible only while an owner is signed in, and "show featured" only while the
        // card is dismissed.
        val signedIn = AuthManager.isOwnerSignedIn(this)
        val menu = binding.navView.menu
        menu.findItem(R.id.owner_sign_out)?.isVisible = signedIn
        menu.findItem(R.id.show_featured)?.isVisible = isHeroDismissed()
        // Language section
        val urdu = StoreApp.useUrdu()
        menu.findItem(R.id.language_urdu)?.isChecked = urdu
        menu.findItem(R.id.language_english)?.isChecked = !urdu
        // Theme section
        val mode = getSharedPreferences("ui", MODE_PRIVATE)
            .getString("theme_mode", "system") ?: "system"
        menu.findItem(R.id.theme_dark)?.isChecked = mode == "dark"
        menu.findItem(R.id.theme_light)?.isChecked = mode == "light"
        menu.findItem(R.id.theme_system)?.isChecked = mode == "system"
    }

    /**
     * Saves the mode, applies it, then calls recreate so this activity is rebuilt under the new
     * theme.
     */
    private fun setThemeMode(mode: String) {
        getSharedPreferences("ui", MODE_PRIVATE).edit().putString("theme_mode", mode).apply()
        LanvoniaStoreApp.applySavedThemeMode(this)
        updateDrawerMenu()
        recreate()
    }

    // Hidden entry to the owner screens: tap the version label 5 times.
    private fun onVersionTap() {
        // Taps more than 2000 ms apart reset the count to zero before it is incremented. Taps at
        // 0, 1500, 3000, 4500 and 6000 ms reach five and open a screen, but a 2100 ms gap anywhere
        // restarts the count at 1.
        val now = android.os.SystemClock.uptimeMillis()
        if (now - lastVersionTapTime > 2000L) versionTapCount = 0
        lastVersionTapTime = now
        versionTapCount++
        if (versionTapCount < 5) return
        // Reset before navigating, so coming back needs five fresh taps.
        versionTapCount = 0
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // A signed-in owner goes straight to AdminActivity; anyone else goes to AuthActivity.
        if (AuthManager.isOwnerSignedIn(this)) {
            startActivity(Intent(this, AdminActivity::class.java))
        } else {
            startActivity(Intent(this, AuthActivity::class.java))
        }
    }

    /**
     * Always returns true, and the drawer closes after every item, including items that match no
     * branch.
     */
    private fun handleDrawerItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.show_featured -> setHeroDismissed(false)
            R.id.about_author -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.owner_sign_out -> {
                AuthManager.signOut(this)
                ToastHelper.show(this, ToastHelper.Type.INFO, R.string.signed_out)
                updateDrawerMenu()
            }
            R.id.language_urdu -> {
                // Sets the application-wide locale to the "ur" or "en" tag through
                // AppCompatDelegate; the drawer check marks are not updated in this branch.
                androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(
                    androidx.core.os.LocaleListCompat.forLanguageTags("ur"))
            }
            R.id.language_english -> {
                androidx.appcompat.app.AppCompatDelegate.setApplicationLocales(
                    androidx.core.os.LocaleListCompat.forLanguageTags("en"))
            }
            R.id.theme_dark -> setThemeMode("dark")
            R.id.theme_light -> setThemeMode("light")
            R.id.theme_system -> setThemeMode("system")
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the drawer and the list in case sign-in, installs or downloads changed while
        // the screen was away, then schedules the first poll 2000 ms later.
        updateDrawerMenu()
        refreshList()
        refreshHandler.postDelayed(refreshRunnable, 2_000L)
    }

    override fun onPause() {
        super.onPause()
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    override fun onDestroy() {
        // Stops the skeleton pulse and unregisters the download listener before the activity is
        // torn down.
        skeletonAnimator?.cancel()
        skeletonAnimator = null
        AppDownloader.removeListener(downloadListener)
        super.onDestroy()
    }

    // Cap content width and switch to a grid when there is room for more than one column.
    private fun setupResponsive() {
        // Posted so that it runs after layout, when the parent has a real width; if the width is
        // still 0 or less, nothing changes.
        binding.contentColumn.post {
            val parent = binding.contentColumn.parent as View
            val parentWidth = parent.width
            if (parentWidth <= 0) return@post
            var columnWidth = parentWidth
            val maxWidth = resources.getDimensionPixelSize(R.dimen.content_max_width)
            if (parentWidth > maxWidth) {
                columnWidth = maxWidth
                binding.contentColumn.layoutParams =
                    (binding.contentColumn.layoutParams as LinearLayout.LayoutParams).apply {
                        width = maxWidth
                        gravity = android.view.Gravity.CENTER_HORIZONTAL
                    }
            }
            // The width in dp divided by 360, rounded. At density 2, a 1200 px column is 600 dp,
            // 1.67 rounds to 2 columns and a grid is used; a 720 px column is 360 dp, giving 1
            // column, so the list stays. A grid is never switched back to a list here.
            val columns = (columnWidth / resources.displayMetrics.density / 360f).roundToInt()
                .coerceAtLeast(1)
            if (columns > 1) {
                binding.recycler.layoutManager = GridLayoutManager(this, columns)
            }
        }
    }

    /**
     * The skeleton appears only while no apps are loaded, so a refresh over an existing catalogue
     * keeps the list visible behind the swipe spinner.
     */
    private fun reload(manual: Boolean = false) {
        if (catalog.apps.isEmpty()) showSkeleton()
        binding.swipe.isRefreshing = true
        // The callback replaces the catalogue, clears both loading indicators, writes the source
        // note, then rebuilds the chips before refreshing, so the category check runs against the
        // new data.
        CatalogLoader.load(this) { loaded ->
            catalog = loaded
            binding.swipe.isRefreshing = false
            hideSkeleton()
            // A remote catalogue shows its updated value in the note; otherwise the offline text
            // is used.
            binding.sourceNote.text = if (loaded.fromRemote) {
                getString(R.string.online_catalogue, loaded.updated)
            } else {
                getString(R.string.offline_catalogue)
            }
            buildChips()
            refreshList()
        }
        // The self-update check runs on every reload, alongside the catalogue load; manual is
        // forwarded so the result handler knows whether the user asked for it.
        SelfUpdate.check(this) { info -> SelfUpdate.handleCheckResult(this, info, manual) }
    }

    private fun showSkeleton() {
        binding.loadingState.visibility = View.VISIBLE
        // Any running pulse is cancelled first so that two animators never drive the same alpha.
        skeletonAnimator?.cancel()
        // Fades the loading view's alpha between 0.55 and 1 over 1000 ms, reversing forever until
        // hideSkeleton cancels it.
        skeletonAnimator = ObjectAnimator.ofFloat(binding.loadingState, View.ALPHA, 0.55f, 1f).apply {
            duration = 1000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun hideSkeleton() {
        skeletonAnimator?.cancel()
        skeletonAnimator = null
        // Cancelling leaves alpha wherever the pulse stopped, so it is reset to 1 before the view
        // is hidden.
        binding.loadingState.alpha = 1f
        binding.loadingState.visibility = View.GONE
    }

    private fun buildChips() {
        val allLabel = getString(R.string.all_apps)
        // The all-apps label comes first, followed by each distinct display category in catalogue
        // order.
        val categories = listOf(allLabel) + catalog.apps.map { it.displayCategory() }.distinct()
        // A selection that is empty or no longer in the catalogue falls back to all apps, so the
        // list is never filtered by a category that has vanished.
        if (category !in categories) category = allLabel
        binding.chipGroup.removeAllViews()
        for (cat in categories) {
            val chip = Chip(this).apply {
                text = cat
                isCheckable = true
                isChecked = cat == category
                minimumHeight = resources.getDimensionPixelSize(R.dimen.chip_min_height)
                applyUrduFontIfNeeded(this)
                setOnClickListener {
                    category = cat
                    refreshList()
                }
            }
            binding.chipGroup.addView(chip)
        }
    }

    /**
     * Filters narrow in order: tab, then category, then query. The category filter also applies on
     * the UPDATES tab, where the chips are hidden. The query matches case-insensitively against
     * the display name, raw name, tagline and category, so "cam" matches "Camera".
     */
    private fun visibleApps(): List<StoreApp> {
        var apps = catalog.apps
        if (tab == Tab.UPDATES) {
            apps = apps.filter {
                StoreActions.stateFor(this, it) == AppState.UPDATE_AVAILABLE
            }
        }
        if (category.isNotEmpty() && category != getString(R.string.all_apps)) {
            apps = apps.filter { it.displayCategory() == category }
        }
        if (query.isNotEmpty()) {
            apps = apps.filter {
                it.displayName().contains(query, true) ||
                    it.name.contains(query, true) ||
                    it.displayTagline().contains(query, true) ||
                    it.displayCategory().contains(query, true)
            }
        }
        return apps
    }

    private fun refreshList() {
        val discover = tab == Tab.DISCOVER
        // First pass only; updateFeatured at the end hides the card again if no app is featured.
        binding.featuredCard.visibility = if (discover && query.isEmpty() && !isHeroDismissed()) View.VISIBLE else View.GONE
        binding.chipsScroll.visibility = if (discover) View.VISIBLE else View.GONE
        val list = visibleApps()
        // Checked in priority order, so with category "Tools" and a query both set, the title
        // shows the category count, not the results count.
        binding.sectionTitle.text = when {
            tab == Tab.UPDATES -> getString(R.string.your_apps_count, list.size)
            category.isNotEmpty() && category != getString(R.string.all_apps) ->
                getString(R.string.category_count, category, list.size)
            query.isNotEmpty() -> getString(R.string.results_count, list.size)
            else -> getString(R.string.all_apps_count, list.size)
        }
        binding.emptyState.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // The empty-state mark follows the text's visibility.
        binding.emptyStateMark.visibility = binding.emptyState.visibility
        binding.emptyState.text = if (tab == Tab.UPDATES) {
            // Scans the full catalogue rather than the filtered list, to tell "nothing installed"
            // from "nothing to update".
            val anyInstalled = catalog.apps.any {
                StoreActions.installedVersionCode(this, it.packageName) != null
            }
            getString(
                if (anyInstalled) R.string.no_updates_available else R.string.no_apps_installed
            )
        } else {
            getString(R.string.no_apps_search)
        }
        // A full rebind, since the filter can change both the row count and the row order.
        adapter.notifyDataSetChanged()
        updateFeatured()
        updateBadges()
    }

    private fun updateBadges() {
        // Counts across the whole catalogue, regardless of tab, category or query; the badge is
        // hidden when the count is 0.
        val updates = catalog.apps.count {
            StoreActions.stateFor(this, it) == AppState.UPDATE_AVAILABLE
        }
        binding.bottomNav.getOrCreateBadge(R.id.nav_updates).apply {
            isVisible = updates > 0
            number = updates
        }
    }

    private fun updateFeatured() {
        // Uses the first app flagged as featured. The card is hidden on the UPDATES tab, during a
        // search, after a dismiss, or when no app is flagged.
        val featured = catalog.apps.firstOrNull { it.featured }
        if (featured == null || tab != Tab.DISCOVER || query.isNotEmpty() || isHeroDismissed()) {
            binding.featuredCard.visibility = View.GONE
            return
        }
        binding.featuredCard.visibility = View.VISIBLE
        binding.featuredBackground.background = gradientDrawable(featured, 24f)
        binding.featuredIcon.text = featured.iconLetter
        binding.featuredIcon.background = resources.getDrawable(R.drawable.chip_translucent, theme)
        // Resets to the letter tile and hidden image before ImageLoader.load receives both views.
        binding.featuredIcon.visibility = View.VISIBLE
        binding.featuredIconImage.visibility = View.GONE
        binding.featuredIconImage.contentDescription = featured.name
        ImageLoader.load(featured.iconUrl, binding.featuredIconImage, binding.featuredIcon)
        binding.featuredName.text = featured.displayName()
        binding.featuredTagline.text = featured.displayTagline()
        binding.featuredMeta.text =
            "v${featured.versionName} · ${featured.sizeLabel()} · ${featured.displayCategory()}"
        binding.featuredButton.text = StoreActions.actionLabel(this, featured)
        // On this card only DOWNLOADING disables the button; rows also disable it for COMING_SOON.
        binding.featuredButton.isEnabled =
            StoreActions.stateFor(this, featured) != AppState.DOWNLOADING

        binding.featuredCard.setOnClickListener { openDetail(featured) }
        // The listeners are re-bound on every call, so they always act on the app currently shown.
        binding.featuredButton.setOnClickListener {
            StoreActions.primaryAction(this, featured)
            refreshList()
        }
        binding.featuredDetailsButton.setOnClickListener { openDetail(featured) }
    }

    /**
     * The count and every bind recompute visibleApps, so each bind runs the full filter over the
     * catalogue, and the rows shown always reflect the current tab, category and query.
     */
    private val adapter = object : RecyclerView.Adapter<AppViewHolder>() {
        override fun getItemCount(): Int = visibleApps().size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val binding = ItemAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AppViewHolder(binding)
        }
        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            bindRow(holder.binding, visibleApps()[position])
        }
    }

    private class AppViewHolder(val binding: ItemAppBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Every visual property is set on each bind, because rows are recycled and would otherwise
     * keep another app's icon, progress or controls.
     */
    private fun bindRow(b: ItemAppBinding, app: StoreApp) {
        b.appIcon.text = app.iconLetter
        b.appIcon.background = gradientDrawable(app, 18f)
        b.appIcon.visibility = View.VISIBLE
        b.appIconImage.visibility = View.GONE
        b.appIconImage.contentDescription = app.name
        ImageLoader.load(app.iconUrl, b.appIconImage, b.appIcon)
        b.appName.text = app.displayName()
        b.appDeveloper.text = "${app.developer} · ${app.displayCategory()}"

        /**
         * null means the package is not installed; any non-null code adds the installed suffix to
         * the meta line.
         */
        val installedCode = StoreActions.installedVersionCode(this, app.packageName)
        val state = StoreActions.stateFor(this, app)

        /**
         * For example "v2.1  ·  14 MB" followed by the installed suffix; the size part is skipped
         * when sizeLabel is empty.
         */
        b.appMeta.text = buildString {
            append("v${app.versionName}")
            if (app.sizeLabel().isNotEmpty()) append("  ·  ${app.sizeLabel()}")
            if (installedCode != null) append("  " + getString(R.string.row_installed_suffix))
        }
        b.appAction.text = StoreActions.actionLabel(this, app)
        /**
         * Disabled while downloading or coming soon.
         */
        b.appAction.isEnabled = state != AppState.DOWNLOADING && state != AppState.COMING_SOON
        b.updateBadge.visibility = if (state == AppState.UPDATE_AVAILABLE) View.VISIBLE else View.GONE

        /**
         * Progress is shown for both DOWNLOADING and PAUSED. A negative value means the progress
         * is unknown, so the bar switches to indeterminate; 0 or more is used directly as the
         * bar's progress.
         */
        if (state == AppState.DOWNLOADING || state == AppState.PAUSED) {
            val progress = StoreActions.downloadProgress(this, app)
            b.downloadProgress.visibility = View.VISIBLE
            if (progress >= 0) {
                b.downloadProgress.isIndeterminate = false
                b.downloadProgress.progress = progress
            } else {
                b.downloadProgress.isIndeterminate = true
            }
            b.downloadControls.visibility = View.VISIBLE
            b.downloadPauseButton.text = if (state == AppState.PAUSED) {
                getString(R.string.resume_download)
            } else {
                getString(R.string.pause_download)
            }
            b.downloadPauseButton.setOnClickListener {
                // Reads the state again at click time rather than using the state captured at
                // bind, which may be up to one polling interval old.
                if (StoreActions.stateFor(this, app) == AppState.PAUSED) {
                    StoreActions.resumeDownload(this, app)
                } else {
                    StoreActions.pauseDownload(this, app)
                }
                refreshList()
            }
            b.downloadCancelButton.setOnClickListener {
                StoreActions.cancelDownload(this, app)
                refreshList()
            }
        } else {
            b.downloadProgress.visibility = View.GONE
            b.downloadControls.visibility = View.GONE
        }

        b.root.setOnClickListener { openDetail(app) }
        /**
         * Runs the primary action, then refreshes the whole list, because the action can change
         * this app's state and the badge count.
         */
        b.appAction.setOnClickListener {
            StoreActions.primaryAction(this, app)
            refreshList()
        }
    }

    private fun openDetail(app: StoreApp) {
        // DetailActivity receives only the app's id, under the "app_id" extra.
        startActivity(Intent(this, DetailActivity::class.java).putExtra("app_id", app.id))
    }

    companion object {
        /**
         * An unparseable hex such as "#GGG" falls back to the second colour; if the fallback also
         * fails to parse, that exception propagates.
         */
        fun parseColor(hex: String, fallback: String): Int =
            try {
                Color.parseColor(hex)
            } catch (e: Exception) {
                Color.parseColor(fallback)
            }

        fun gradientDrawable(app: StoreApp, cornerDp: Float): GradientDrawable {
            // Converted from dp using the system display metrics rather than the activity's
            // resources; at density 3, 24 dp becomes 72 px.
            val radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cornerDp,
                Resources.getSystem().displayMetrics,
            )
            // A top-left to bottom-right gradient from iconColor to iconColor2, each with its own
            // fallback.
            return GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(parseColor(app.iconColor, "#0E9594"), parseColor(app.iconColor2, "#0B2545")),
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radius
            }
        }

        /**
         * A plain oval filled with one colour, using the same fallback rule as the gradient.
         */
        fun circleDrawable(hexColor: String): GradientDrawable =
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(parseColor(hexColor, "#0E9594"))
            }
    }
}
