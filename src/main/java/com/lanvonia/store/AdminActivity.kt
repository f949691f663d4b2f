package com.lanvonia.store

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvonia.store.databinding.ActivityAdminBinding
import com.lanvonia.store.databinding.ItemAdminAppBinding
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdminActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdminBinding

    private var token: String? = null
    private var sha: String? = null
    private var catalog: Catalog? = null
    private var apps: MutableList<StoreApp> = mutableListOf()
    private var dirty = false
    private var readOnly = false
    private var publishing = false
    /** id of the app being edited (null when adding) — the editor result is merged by id. */
    private var pendingEditId: String? = null
    private var skeletonAnimator: ObjectAnimator? = null

    /**
     * Registered as a property initializer because registerForActivityResult has to be called
     * before the activity reaches STARTED. The callback runs when the editor returns, and on a
     * recreated screen it runs after onCreate has restored pendingEditId and the working list.
     */
    private val editLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            // The editor sends back one app as JSON under "app_json". A cancelled editor or a
            // missing extra leaves the list untouched.
            val json = result.data?.getStringExtra("app_json") ?: return@registerForActivityResult
            // The single app is wrapped as {"apps":[...]} so that CatalogLoader.parse, which reads
            // a whole catalogue, can read it. A parse exception or an empty apps list gives null,
            // and the result is dropped.
            val edited = runCatching {
                CatalogLoader.parse("""{"apps":[$json]}""").apps.firstOrNull()
            }.getOrNull() ?: return@registerForActivityResult

            // The row to replace is found by the id recorded when the editor opened, not by
            // edited.id. A null id means the editor was opened for adding.
            val existingId = pendingEditId
            if (existingId != null) {
                val index = apps.indexOfFirst { it.id == existingId }
                // If no row has that id any more, the edited app is neither replaced nor appended.
                if (index >= 0) apps[index] = edited
            } else {
                apps.add(edited)
            }
            // Only one app can be Featured: clear the flag on all the others.
            if (edited.featured) {
                // Example: A is featured and B is edited to featured. A is replaced by a copy with
                // featured = false, and B keeps its flag because its id matches edited.id.
                for (i in apps.indices) {
                    val other = apps[i]
                    if (other.id != edited.id && other.featured) {
                        apps[i] = other.copy(featured = false)
                    }
                }
            }
            // Cleared so that a later result is not merged into this app's row.
            pendingEditId = null
            dirty = true
            updateStatus()
            updateEmptyState()
            // The whole list is refreshed because one result can change several rows (featured
            // flags) or append a new row.
            adapter.notifyDataSetChanged()
            // Makes onPrepareOptionsMenu run again, so Publish and Discard pick up the new dirty
            // state.
            invalidateOptionsMenu()
        }

    /**
     * The adapter reads the apps property on every call. Replacing the list on a load is therefore
     * seen, as long as notifyDataSetChanged follows.
     */
    private val adapter = object : RecyclerView.Adapter<AdminViewHolder>() {
        override fun getItemCount() = apps.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminViewHolder {
            val b = ItemAdminAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AdminViewHolder(b)
        }
        override fun onBindViewHolder(holder: AdminViewHolder, position: Int) {
            bindRow(holder.b, apps[position])
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The owner check runs before binding is inflated. On failure the early return leaves
        // binding uninitialized, and no other callback that could still run touches it.
        if (!AuthManager.isOwnerSignedIn(this)) {
            ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.owner_sign_in_required)
            finish()
            return
        }
        binding = ActivityAdminBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter

        binding.retryButton.setOnClickListener { loadRemote() }
        binding.useCurrentButton.setOnClickListener { loadFallback() }
        binding.addButton.setOnClickListener { launchEditor(null) }

        // While there are unpublished changes, Back asks for confirmation first. Up navigation is
        // routed here through onSupportNavigateUp, so it gets the same check.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (dirty) confirmDiscard(onDiscard = { finish() }) else finish()
            }
        })

        // The token is read on every creation, including after recreation.
        token = GitHubCatalog.getToken(this)
        pendingEditId = savedInstanceState?.getString("pending_edit_id")
        // catalog_json is present only if a catalogue was loaded when state was saved. Without it
        // the screen either loads from the remote or first asks for a token.
        val saved = savedInstanceState?.getString("catalog_json")
        if (saved == null) {
            // The first-time token dialog cannot be dismissed by Back or an outside tap. Its
            // Cancel button closes the whole screen.
            if (token == null) showTokenDialog(firstTime = true) { finish() } else loadRemote()
        } else {
            // A recreated screen keeps the loaded catalogue and its unpublished edits, so the
            // editor's result still merges into them.
            catalog = CatalogLoader.parse(saved).also { apps = it.apps.toMutableList() }
            // sha can come back null after a fallback load, which keeps Publish disabled. readOnly
            // is restored so that a fallback catalogue stays uneditable.
            sha = savedInstanceState.getString("sha")
            dirty = savedInstanceState.getBoolean("dirty")
            readOnly = savedInstanceState.getBoolean("read_only")
            // Loading and error views are not restored; only the list is shown again.
            binding.recycler.visibility = View.VISIBLE
            updateEmptyState()
        }
        // This also runs on the token-dialog path, where catalog is null, so only the token line
        // can appear and Add stays disabled.
        updateStatus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pending_edit_id", pendingEditId)
        // The working list is written into the catalogue copy, so unpublished edits survive
        // recreation. Nothing is written before a catalogue has loaded.
        catalog?.let { outState.putString("catalog_json", it.copy(apps = apps).toJsonText()) }
        outState.putString("sha", sha)
        outState.putBoolean("dirty", dirty)
        outState.putBoolean("read_only", readOnly)
    }

    override fun onResume() {
        super.onResume()
        // Sign-in is checked again on every resume, so losing owner sign-in while away closes the
        // screen.
        if (!AuthManager.isOwnerSignedIn(this)) finish()
    }

    override fun onDestroy() {
        // The pulse animation repeats forever, so it is cancelled here in case a load is still
        // showing the skeleton.
        skeletonAnimator?.cancel()
        skeletonAnimator = null
        super.onDestroy()
    }

    // ---------------------------------------------------------------- toolbar

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.admin_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Publish needs unpublished changes, a sha from a remote load (a fallback catalogue has
        // none), no read-only mode and no publish in flight.
        menu.findItem(R.id.action_publish)?.isEnabled = dirty && !readOnly && sha != null && !publishing
        // Discard needs only unpublished changes. It is disabled during a publish so the list is
        // not reloaded under it.
        menu.findItem(R.id.action_discard)?.isEnabled = dirty && !publishing
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_publish -> publish()
            // Discarding reloads from the remote, and on success that replaces apps and clears
            // dirty.
            R.id.action_discard -> confirmDiscard(onDiscard = { loadRemote() })
            R.id.action_clear_token -> {
                // Removes the stored token, confirms with a toast and leaves the screen.
                val clear = {
                    GitHubCatalog.clearToken(this)
                    ToastHelper.show(this, ToastHelper.Type.SUCCESS, R.string.admin_token_cleared)
                    finish()
                }
                // Closing with unpublished changes needs the same confirmation as leaving.
                if (dirty) confirmDiscard(onDiscard = clear) else clear()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is sent through the back dispatcher so that it hits the dirty-check callback
        // registered in onCreate.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    // ---------------------------------------------------------------- loading

    private fun loadRemote() {
        // Without a token, the non-cancelable token dialog is shown; saving a token there calls
        // loadRemote again.
        val t = token
        if (t == null) {
            showTokenDialog(firstTime = true) { finish() }
            return
        }
        // readOnly is reset first, so a retry after a fallback load is editable again once the
        // remote load succeeds.
        readOnly = false
        showLoadingSkeleton()
        binding.errorView.visibility = View.GONE
        binding.recycler.visibility = View.GONE
        binding.emptyState.visibility = View.GONE
        binding.emptyStateMark.visibility = View.GONE

        // On success, catalog, sha and apps are all replaced and dirty is cleared. Any unpublished
        // edits are dropped, which is why Back, Discard and clearing the token confirm first.
        GitHubCatalog.load(this, t) { result ->
            hideLoadingSkeleton()
            result.onSuccess { remote ->
                catalog = remote.catalog
                sha = remote.sha
                apps = remote.catalog.apps.toMutableList()
                dirty = false
                binding.recycler.visibility = View.VISIBLE
                if (apps.isEmpty()) {
                    binding.emptyState.text = getString(R.string.admin_empty_catalogue)
                    binding.emptyState.visibility = View.VISIBLE
                    binding.emptyStateMark.visibility = View.VISIBLE
                } else {
                    binding.emptyState.visibility = View.GONE
                    binding.emptyStateMark.visibility = View.GONE
                }
                adapter.notifyDataSetChanged()
                updateStatus()
                invalidateOptionsMenu()
            }
            // On failure, the previous catalog and apps are kept, but the list stays hidden. The
            // error view offers Retry (loadRemote) or the fallback (loadFallback).
            result.onFailure { e ->
                binding.errorText.text = getString(R.string.admin_load_error) + "\n" + e.message
                binding.errorView.visibility = View.VISIBLE
                updateStatus()
            }
        }
    }

    /**
     * Loads through CatalogLoader instead of the remote. sha becomes null and readOnly true, so
     * Add, Publish and the row buttons are all unavailable.
     */
    private fun loadFallback() {
        binding.errorView.visibility = View.GONE
        showLoadingSkeleton()
        CatalogLoader.load(this) { loaded ->
            hideLoadingSkeleton()
            catalog = loaded
            apps = loaded.apps.toMutableList()
            sha = null
            dirty = false
            readOnly = true
            binding.recycler.visibility = View.VISIBLE
            if (apps.isEmpty()) {
                binding.emptyState.text = getString(R.string.admin_empty_catalogue)
                binding.emptyState.visibility = View.VISIBLE
                binding.emptyStateMark.visibility = View.VISIBLE
            } else {
                binding.emptyState.visibility = View.GONE
                binding.emptyStateMark.visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
            updateStatus()
            invalidateOptionsMenu()
        }
    }

    /** Shows the empty-catalogue message and mark only while the list is empty. */
    private fun updateEmptyState() {
        // Called after edits and deletes. The load paths set the same views inline.
        val shown = if (apps.isEmpty()) View.VISIBLE else View.GONE
        binding.emptyState.text = getString(R.string.admin_empty_catalogue)
        binding.emptyState.visibility = shown
        binding.emptyStateMark.visibility = shown
    }

    private fun showLoadingSkeleton() {
        binding.loading.visibility = View.VISIBLE
        skeletonAnimator?.cancel()
        // Alpha runs from 0.55 to 1.0 over 1000 ms and back again, so one full pulse takes 2 s and
        // repeats until cancelled.
        skeletonAnimator = ObjectAnimator.ofFloat(binding.loading, View.ALPHA, 0.55f, 1.0f).apply {
            duration = 1000
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    private fun hideLoadingSkeleton() {
        skeletonAnimator?.cancel()
        skeletonAnimator = null
        // Cancelling leaves alpha wherever the pulse stopped, so it is reset to fully opaque for
        // the next show.
        binding.loading.alpha = 1f
        binding.loading.visibility = View.GONE
    }

    private fun updateStatus() {
        val t = token
        // The first line is admin_signed_in_as filled with GitHubCatalog.tokenTail(t), and it is
        // empty when there is no token.
        val tokenLine = if (t != null) getString(R.string.admin_signed_in_as, GitHubCatalog.tokenTail(t)) else ""
        val cat = catalog
        // readOnly takes precedence over dirty. With no catalogue the state line is empty;
        // otherwise it shows the working-list size and the catalogue's updated value.
        val stateLine = when {
            readOnly -> getString(R.string.admin_status_readonly)
            cat == null -> ""
            dirty -> getString(R.string.admin_status_dirty, apps.size, cat.updated)
            else -> getString(R.string.admin_status_apps, apps.size, cat.updated)
        }
        // Empty lines are dropped. With a token but no catalogue the status is one line; with
        // neither it is empty text.
        binding.statusLine.text = listOf(tokenLine, stateLine).filter { it.isNotEmpty() }.joinToString("\n")
        // Add works only once a catalogue is loaded and outside read-only mode.
        binding.addButton.isEnabled = !readOnly && catalog != null
    }

    // ---------------------------------------------------------------- token dialog

    private fun showTokenDialog(firstTime: Boolean, onCancel: () -> Unit) {
        val ctx = this
        val field = TextInputLayout(ctx).apply {
            hint = getString(R.string.admin_token_hint)
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        }
        val edit = EditText(ctx).apply {
            // The password variation masks the token while it is typed.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        field.addView(edit)

        val message = TextView(ctx).apply {
            text = getString(R.string.admin_token_message)
            textSize = 14f
            setPadding(0, 0, 0, 24)
            applyUrduFontIfNeeded(this)
        }
        val container = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 16, 48, 0)
            addView(message)
            addView(field)
        }

        // The positive button is given a null listener here and wired after show(). The default
        // listener would dismiss the dialog, and this way an empty value keeps the dialog open
        // with a field error.
        val dialog = AlertDialog.Builder(ctx)
            .setTitle(R.string.admin_token_title)
            .setView(container)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.admin_cancel) { _, _ -> onCancel() }
            .setCancelable(!firstTime)
            .create()
        dialog.show()
        styleDialogButtons(dialog, false)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val value = edit.text?.toString()?.trim().orEmpty()
            if (value.isEmpty()) {
                field.error = getString(R.string.admin_token_required)
                return@setOnClickListener
            }
            // The token is stored before loading, so it is there on the next creation; loadRemote
            // then reads the token field set just below.
            GitHubCatalog.saveToken(ctx, value)
            token = value
            ToastHelper.show(ctx, ToastHelper.Type.SUCCESS, R.string.admin_token_saved)
            dialog.dismiss()
            loadRemote()
        }
        // Back or an outside tap cancels the dialog only when firstTime is false; onCancel then
        // runs, as it does for the Cancel button.
        dialog.setOnCancelListener { onCancel() }
    }

    // ---------------------------------------------------------------- row binding

    private fun bindRow(b: ItemAdminAppBinding, app: StoreApp) = b.run {
        // Rows are recycled, so each bind resets the letter tile to visible and the image to gone.
        // A previous app's image state does not carry over, and ImageLoader.load is then given
        // both views.
        appIcon.text = app.iconLetter
        appIcon.background = MainActivity.gradientDrawable(app, 14f)

        appIcon.visibility = View.VISIBLE
        appIconImage.visibility = View.GONE
        appIconImage.contentDescription = app.name
        ImageLoader.load(app.iconUrl, appIconImage, appIcon)

        appName.text = app.name
        // Example: version 1.2, an empty sizeLabel and featured gives "v1.2  ·  Featured". Empty
        // parts are skipped along with their separators.
        appMeta.text = buildString {
            append("v").append(app.versionName)
            if (app.sizeLabel().isNotEmpty()) append("  ·  ").append(app.sizeLabel())
            if (app.featured) append("  ·  ").append("Featured")
        }
        appPackage.text = app.packageName

        // In read-only fallback mode nothing can be changed or published, so the
        // row buttons are hidden entirely.
        updateButton.visibility = if (readOnly) View.GONE else View.VISIBLE
        editButton.visibility = if (readOnly) View.GONE else View.VISIBLE
        deleteButton.visibility = if (readOnly) View.GONE else View.VISIBLE
        // Each listener captures the app bound at this moment. After a list change,
        // notifyDataSetChanged rebinds the row and replaces it.
        updateButton.setOnClickListener { showManualUpdateDialog(app) }
        editButton.setOnClickListener { launchEditor(app) }
        deleteButton.setOnClickListener { confirmDelete(app) }
    }

    // ---------------------------------------------------------------- manual update

    private fun showManualUpdateDialog(app: StoreApp) {
        // The helper returns the layout, which shows errors, paired with its EditText, which holds
        // the value. collectManualUpdate uses both halves.
        fun field(hintRes: Int, type: Int, value: String): Pair<TextInputLayout, EditText> {
            val layout = TextInputLayout(this).apply {
                hint = getString(hintRes)
                boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
            }
            val edit = EditText(this).apply {
                inputType = type
                setText(value)
            }
            layout.addView(edit)
            return layout to edit
        }

        val versionName = field(R.string.field_version_name, InputType.TYPE_CLASS_TEXT, app.versionName)
        // A version code of 0 or less is shown as an empty field instead of "0".
        val versionCode = field(
            R.string.field_version_code, InputType.TYPE_CLASS_NUMBER,
            if (app.versionCode > 0L) app.versionCode.toString() else ""
        )
        val urlType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        val apkUrl = field(R.string.field_apk_url, urlType, app.apkUrl ?: "")
        val apkUrlArm64 = field(R.string.field_apk_url_arm64, urlType, app.apkUrlArm64 ?: "")
        val apkUrlArmv7 = field(R.string.field_apk_url_armv7, urlType, app.apkUrlArmv7 ?: "")
        val sizeMb = field(
            R.string.admin_field_size_mb, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            // Locale.ROOT writes the point that the save's toDoubleOrNull reads back.
            if (app.sizeBytes > 0L) "%.1f".format(Locale.ROOT, app.sizeBytes / 1_048_576.0) else ""
        )
        val multiLine = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        // Each note goes on its own line. On save, lines() splits them again and drops blank
        // lines.
        val whatsNew = field(R.string.field_whats_new, multiLine, app.whatsNew.joinToString("\n"))
        val whatsNewUr = field(R.string.field_whats_new_ur, multiLine, app.whatsNewUr.joinToString("\n"))

        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 16, 48, 0)
            // All eight fields are stacked full-width with a 24 px gap below each.
            for (layout in listOf(
                versionName.first, versionCode.first, apkUrl.first, apkUrlArm64.first,
                apkUrlArmv7.first, sizeMb.first, whatsNew.first, whatsNewUr.first
            )) {
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.bottomMargin = 24
                addView(layout, params)
            }
        }
        // Wrapped in a ScrollView because eight fields can be taller than the dialog.
        val scroll = ScrollView(this)
        scroll.addView(form)

        // As with the token dialog, the positive listener is set after show(), so a validation
        // failure keeps the form open.
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.admin_manual_update_title, app.name))
            .setView(scroll)
            .setPositiveButton(R.string.admin_save_app, null)
            .setNegativeButton(R.string.admin_cancel, null)
            .create()
        dialog.show()
        styleDialogButtons(dialog, false)

        // A null result means validation failed; the field errors and a toast are already shown,
        // and the form stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val updated = collectManualUpdate(
                app, versionName, versionCode, apkUrl, apkUrlArm64, apkUrlArmv7, sizeMb, whatsNew, whatsNewUr
            ) ?: return@setOnClickListener
            // A version code that does not go up needs an explicit confirmation.
            if (updated.versionCode <= app.versionCode) {
                // Example: old code 42 and new code 42 (or 41) show this warning. Save anyway
                // applies the update and closes the form; Go back closes only the warning.
                val warning = AlertDialog.Builder(this)
                    .setTitle(R.string.admin_version_warning_title)
                    .setMessage(getString(R.string.admin_version_warning, updated.versionCode, app.versionCode))
                    .setPositiveButton(R.string.admin_save_anyway) { _, _ ->
                        applyManualUpdate(app, updated)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.admin_go_back, null)
                    .show()
                styleDialogButtons(warning, false)
                // Returns so nothing is applied until the user picks in the warning dialog.
                return@setOnClickListener
            }
            applyManualUpdate(app, updated)
            dialog.dismiss()
        }
    }

    /** Validates the manual update form; returns the updated app, or null when a field has an error. */
    private fun collectManualUpdate(
        app: StoreApp,
        versionName: Pair<TextInputLayout, EditText>,
        versionCode: Pair<TextInputLayout, EditText>,
        apkUrl: Pair<TextInputLayout, EditText>,
        apkUrlArm64: Pair<TextInputLayout, EditText>,
        apkUrlArmv7: Pair<TextInputLayout, EditText>,
        sizeMb: Pair<TextInputLayout, EditText>,
        whatsNew: Pair<TextInputLayout, EditText>,
        whatsNewUr: Pair<TextInputLayout, EditText>
    ): StoreApp? {
        fun text(field: Pair<TextInputLayout, EditText>): String =
            field.second.text?.toString()?.trim().orEmpty()

        // Example: "Fix\n\n  Speed " becomes ["Fix", "Speed"].
        fun lines(field: Pair<TextInputLayout, EditText>): List<String> =
            (field.second.text?.toString()?.lines() ?: emptyList())
                .map { it.trim() }
                .filter { it.isNotEmpty() }

        // Only the scheme prefix is checked; the rest of the address is not.
        fun isUrl(value: String) = value.startsWith("http://") || value.startsWith("https://")

        // Errors from an earlier attempt are cleared so that only current problems are marked.
        for (field in listOf(versionName, versionCode, apkUrl, apkUrlArm64, apkUrlArmv7, sizeMb, whatsNew, whatsNewUr)) {
            field.first.error = null
        }

        // Every field is checked before returning, so all errors show at once instead of one per
        // attempt.
        var ok = true
        val name = text(versionName)
        if (name.isEmpty()) {
            versionName.first.error = getString(R.string.error_required)
            ok = false
        }
        val code = text(versionCode).toLongOrNull()
        // Text that is not a number, or too large for a Long, gives null. Null, zero and negative
        // codes all get the same error.
        if (code == null || code <= 0L) {
            versionCode.first.error = getString(R.string.error_version_code)
            ok = false
        }

        val urlFields = listOf(apkUrl, apkUrlArm64, apkUrlArmv7)
        val urls = urlFields.map { text(it) }
        // At least one of the three APK URLs is required. When all are empty, the error is shown
        // on the first field.
        if (urls.all { it.isEmpty() }) {
            apkUrl.first.error = getString(R.string.admin_error_apk_required)
            ok = false
        }
        for ((field, url) in urlFields.zip(urls)) {
            if (url.isNotEmpty() && !isUrl(url)) {
                field.first.error = getString(R.string.error_url)
                ok = false
            }
        }

        val sizeText = text(sizeMb)
        // An empty size means 0 bytes. Example: "2.5" becomes 2.5 × 1_048_576 = 2_621_440 bytes. A
        // negative value or non-numeric text gives null and an error.
        val sizeBytes: Long? = if (sizeText.isEmpty()) {
            0L
        } else {
            sizeText.toDoubleOrNull()?.takeIf { it >= 0.0 }?.let { (it * 1_048_576.0).toLong() }
        }
        if (sizeBytes == null) {
            sizeMb.first.error = getString(R.string.error_number)
            ok = false
        }

        // A single toast sums up all the field errors.
        if (!ok) {
            ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.admin_fix_errors)
            return null
        }

        // When ok is true, code and sizeBytes are non-null, so the elvis fallbacks only satisfy
        // the types. Fields not on the form are kept from the app, and empty URLs become null.
        return app.copy(
            versionName = name,
            versionCode = code ?: app.versionCode,
            sizeBytes = sizeBytes ?: app.sizeBytes,
            whatsNew = lines(whatsNew),
            apkUrl = urls[0].ifEmpty { null },
            apkUrlArm64 = urls[1].ifEmpty { null },
            apkUrlArmv7 = urls[2].ifEmpty { null },
            whatsNewUr = lines(whatsNewUr)
        )
    }

    private fun applyManualUpdate(original: StoreApp, updated: StoreApp) {
        // The row is found by id. If the app has been deleted meanwhile, nothing changes.
        val index = apps.indexOfFirst { it.id == original.id }
        if (index < 0) return
        apps[index] = updated
        dirty = true
        updateStatus()
        adapter.notifyDataSetChanged()
        invalidateOptionsMenu()
        ToastHelper.show(this, ToastHelper.Type.SUCCESS, R.string.admin_manual_update_ready, true)
    }

    // ---------------------------------------------------------------- editing

    /**
     * Opens [AdminEditActivity]. [seed] null means adding a new app; otherwise it
     * pre-fills from an existing app.
     */
    private fun launchEditor(seed: StoreApp?) {
        // Recorded so the editor result is merged into the right row; null means the result is
        // appended.
        pendingEditId = seed?.id
        editLauncher.launch(
            Intent(this, AdminEditActivity::class.java).apply {
                putExtra("is_new", seed == null)
                // Every current id and package name from the working list is passed, including
                // those of the app being edited.
                putExtra("existing_ids", ArrayList(apps.map { it.id }))
                putExtra("existing_packages", ArrayList(apps.map { it.packageName }))
                // Current version code of the edited app, 0 for a new one.
                putExtra("original_version_code", seed?.versionCode ?: 0L)
                // The app's JSON is sent only when editing, to prefill the form.
                if (seed != null) putExtra("app_json", seed.toJson().toString())
            }
        )
    }

    /**
     * Deletes every row with the app's id, but only after confirmation; the change stays local
     * until published.
     */
    private fun confirmDelete(app: StoreApp) {
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.admin_delete_title, app.name))
            .setMessage(R.string.admin_delete_message)
            .setPositiveButton(R.string.admin_delete_confirm) { _, _ ->
                apps.removeAll { it.id == app.id }
                // Marks the list as changed so Publish is enabled and leaving asks for
                // confirmation.
                dirty = true
                updateStatus()
                updateEmptyState()
                adapter.notifyDataSetChanged()
                invalidateOptionsMenu()
            }
            .setNegativeButton(R.string.admin_cancel, null)
            .show()
        styleDialogButtons(dialog, true)
    }

    /**
     * Shared by Back, Discard and clearing the token. onDiscard runs only when the destructive
     * button is chosen.
     */
    private fun confirmDiscard(onDiscard: () -> Unit) {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.admin_discard_title)
            .setMessage(R.string.admin_discard_message)
            .setPositiveButton(R.string.admin_discard) { _, _ -> onDiscard() }
            .setNegativeButton(R.string.admin_cancel, null)
            .show()
        styleDialogButtons(dialog, false)
    }

    // ---------------------------------------------------------------- publishing

    private fun publish() {
        // Mirrors the enabling rule in onPrepareOptionsMenu. Without a token, sha or catalogue it
        // returns silently.
        val t = token ?: return
        val s = sha ?: return
        val cat = catalog ?: return
        if (!dirty) {
            ToastHelper.show(this, ToastHelper.Type.INFO, R.string.admin_no_changes)
            return
        }
        // Set before the call and pushed to the menu, so Publish and Discard are disabled until
        // the callback resets the flag.
        publishing = true
        invalidateOptionsMenu()
        ToastHelper.show(this, ToastHelper.Type.INFO, R.string.admin_publishing)

        // The date is formatted year-month-day with Locale.US, so the digits are not localized.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // apps.toList() snapshots the working list, so later changes to apps do not alter what is
        // sent.
        val updated = cat.copy(apps = apps.toList(), updated = today)

        // The sha from the last remote load or publish is sent along with the new catalogue.
        GitHubCatalog.publish(this, t, updated, s) { result ->
            publishing = false
            // newSha becomes the base for the next publish, and catalog becomes the published
            // snapshot.
            result.onSuccess { success ->
                sha = success.newSha
                catalog = updated
                dirty = false
                updateStatus()
                adapter.notifyDataSetChanged()
                invalidateOptionsMenu()
                // Only the first 7 characters of commitSha are shown in the toast.
                ToastHelper.show(
                    this, ToastHelper.Type.SUCCESS,
                    getString(R.string.admin_published, success.commitSha.take(7)),
                    true
                )
                // Reload the store catalogue; the result is not needed here.
                CatalogLoader.load(this) { }
            }
            // On failure, dirty and apps are left as they were, so Publish is enabled again for
            // another try.
            result.onFailure { e ->
                invalidateOptionsMenu()
                val msg = e.message ?: ""
                // The error is recognised by the text "reload first" in its message. Retry calls
                // loadRemote, which replaces the working list and drops the unpublished edits.
                if (msg.contains("reload first", ignoreCase = true)) {
                    val dialog = AlertDialog.Builder(this)
                        .setTitle(R.string.admin_reload_first)
                        .setMessage(msg)
                        .setPositiveButton(R.string.admin_retry) { _, _ -> loadRemote() }
                        .setNegativeButton(R.string.admin_cancel, null)
                        .show()
                    styleDialogButtons(dialog, false)
                } else {
                    ToastHelper.show(
                        this, ToastHelper.Type.ERROR,
                        getString(R.string.admin_publish_failed) + ": " + msg,
                        true
                    )
                }
            }
        }
    }

    /**
     * Holds the row binding so bindRow can set its views directly.
     */
    private class AdminViewHolder(val b: ItemAdminAppBinding) : RecyclerView.ViewHolder(b.root)
}
