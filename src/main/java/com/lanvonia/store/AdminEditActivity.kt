/*
 * Runs a form screen that creates or edits one store catalog entry and hands it back to the caller
 * as JSON. onCreate reads the intent extras, parses the incoming app or starts from a blank one,
 * fills every field through bind and then records a snapshot of the form. Each exit path compares
 * a fresh snapshot with that one before it leaves. Saving runs collect, which checks all fields in
 * one pass and builds a StoreApp; attemptSave may then ask for confirmation before finishWith sets
 * the result.
 */
package com.lanvonia.store

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lanvonia.store.databinding.ActivityAdminEditBinding

/**
 * Add / edit one StoreApp object.
 *  - New apps: the ID field is blank + editable.
 *  - Version code <= original on edit triggers a warning.
 */
class AdminEditActivity : AppCompatActivity() {

    /**
     * Intent keys shared with the caller. EXTRA_APP_JSON carries the app in both directions: it is
     * read in onCreate and written again by finishWith, so the caller reads the result under the
     * same key.
     */
    companion object {
        const val EXTRA_APP_JSON = "app_json"
        const val EXTRA_IS_NEW = "is_new"
        const val EXTRA_ORIGINAL_VERSION_CODE = "original_version_code"
        const val EXTRA_EXISTING_IDS = "existing_ids"
        const val EXTRA_EXISTING_PACKAGES = "existing_packages"

        /**
         * Needs at least two dot-separated segments, each starting with a lowercase letter. For
         * example "com.shop_app" matches, while "app", "Com.shop" and "com.1shop" are rejected.
         */
        private val PACKAGE_REGEX = Regex("""^[a-z][a-z0-9_]*(\.[a-z][a-z0-9_]*)+$""")
        /**
         * Accepts "#" followed by exactly 6 or 8 hex digits in either letter case. Short forms
         * such as "#FFF" are rejected.
         */
        private val COLOR_REGEX = Regex("""^#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?$""")

        // Known category names with human Urdu labels (offline autocomplete).
        private val CATEGORY_PAIRS: List<Pair<String, String>> = listOf(
            "Agriculture" to "زراعت",
            "Books & Reference" to "کتب و حوالہ",
            "Education" to "تعلیم",
            "Finance" to "مالیات",
            "Lifestyle" to "طرزِ زندگی",
        )
    }

    private lateinit var binding: ActivityAdminEditBinding
    /**
     * Taken from the intent, defaulting to true. It controls whether the ID is editable and
     * validated, and whether the version warning can appear.
     */
    private var isNew = true
    /**
     * Null when creating, so in collect the check "pkg != originalApp?.packageName" is always true
     * and any package already in existingPackages counts as a duplicate.
     */
    private var originalApp: StoreApp? = null
    /**
     * Read from its own intent extra rather than from the parsed app. It defaults to 0, so without
     * that extra any positive version code passes the warning check in attemptSave.
     */
    private var originalVersionCode = 0L
    private var existingIds: List<String> = emptyList()
    private var existingPackages: List<String> = emptyList()
    /**
     * Stays null until bind finishes, so hasUnsavedChanges reports false before then.
     */
    private var openedForm: FormState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        isNew = intent.getBooleanExtra(EXTRA_IS_NEW, true)
        originalVersionCode = intent.getLongExtra(EXTRA_ORIGINAL_VERSION_CODE, 0L)
        existingIds = intent.getStringArrayListExtra(EXTRA_EXISTING_IDS) ?: emptyList()
        existingPackages = intent.getStringArrayListExtra(EXTRA_EXISTING_PACKAGES) ?: emptyList()

        val json = intent.getStringExtra(EXTRA_APP_JSON)
        val app = json?.let {
            // The single app object is wrapped as {"apps":[...]} so the catalog parser can read
            // it. A parse exception or an empty list yields null, which falls through to
            // blankApp().
            runCatching { CatalogLoader.parse("""{"apps":[${it}]}""").apps.firstOrNull() }.getOrNull()
        } ?: blankApp()
        originalApp = if (isNew) null else app

        supportActionBar?.title = getString(
            if (isNew) R.string.admin_new_app else R.string.admin_edit_app
        )
        setupCategoryDropdowns()
        bind(app)
        binding.saveButton.setOnClickListener { attemptSave() }

        // Back press and toolbar up both route through the discard check so
        // every exit path honours the unsaved-changes guard.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (hasUnsavedChanges()) {
                    confirmDiscardEdit()
                } else {
                    finish()
                }
            }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        // Sends the toolbar Up action through the dispatcher so it reaches the same
        // unsaved-changes callback as the system Back press.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /** Offline autocomplete for the category + its Urdu label, kept in sync. */
    private fun setupCategoryDropdowns() {
        binding.editCategory.setAdapter(
            categoryAdapter(CATEGORY_PAIRS.map { it.first }, urdu = false)
        )
        binding.editCategoryUr.setAdapter(
            categoryAdapter(CATEGORY_PAIRS.map { it.second }, urdu = true)
        )
        // Picking an English category fills in its paired Urdu label, and the next listener does
        // the reverse. The false argument to setText turns off filtering, so no dropdown pops up.
        // Free typing does not trigger this sync; only a pick from the list does.
        binding.editCategory.setOnItemClickListener { parent, _, position, _ ->
            val en = parent.getItemAtPosition(position) as? String ?: return@setOnItemClickListener
            CATEGORY_PAIRS.firstOrNull { it.first == en }?.let { binding.editCategoryUr.setText(it.second, false) }
        }
        binding.editCategoryUr.setOnItemClickListener { parent, _, position, _ ->
            val ur = parent.getItemAtPosition(position) as? String ?: return@setOnItemClickListener
            CATEGORY_PAIRS.firstOrNull { it.second == ur }?.let { binding.editCategory.setText(it.first, false) }
        }
    }

    /**
     * A plain list adapter whose rows get the Urdu font treatment only when urdu is true.
     */
    private fun categoryAdapter(items: List<String>, urdu: Boolean) =
        object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                super.getView(position, convertView, parent).also { v ->
                    if (urdu) (v as? TextView)?.let { applyUrduFontIfNeeded(it) }
                }
        }

    /** The subset of the form that defines "what the admin has edited". */
    private data class FormState(
        val id: String, val name: String, val nameUr: String, val developer: String,
        val packageName: String, val versionName: String, val versionCode: String,
        val sizeBytes: String, val minSdk: String, val category: String, val categoryUr: String,
        val tagline: String, val taglineUr: String, val description: String,
        val descriptionUr: String, val whatsNew: String, val whatsNewUr: String,
        val iconUrl: String, val iconColor: String, val iconColor2: String,
        val apkUrl: String, val apkUrlArm64: String, val apkUrlArmv7: String,
        val screenshots: String, val comingSoon: String, val comingSoonUr: String, val featured: Boolean,
    )

    /**
     * Uses the same trimming and blank-line removal as collect, so edits that only add spaces or
     * empty lines do not count as changes. For example, adding a blank line to the screenshots box
     * leaves the snapshot equal.
     */
    private fun snapshotForm() = FormState(
        id = text(binding.editId), name = text(binding.editName),
        nameUr = text(binding.editNameUr), developer = text(binding.editDeveloper),
        packageName = text(binding.editPackageName), versionName = text(binding.editVersionName),
        versionCode = text(binding.editVersionCode), sizeBytes = text(binding.editSizeBytes),
        minSdk = text(binding.editMinSdk), category = text(binding.editCategory),
        categoryUr = text(binding.editCategoryUr), tagline = text(binding.editTagline),
        taglineUr = text(binding.editTaglineUr), description = text(binding.editDescription),
        descriptionUr = text(binding.editDescriptionUr),
        whatsNew = lines(binding.editWhatsNew).joinToString("\n"),
        whatsNewUr = lines(binding.editWhatsNewUr).joinToString("\n"),
        iconUrl = text(binding.editIconUrl), iconColor = text(binding.editIconColor),
        iconColor2 = text(binding.editIconColor2), apkUrl = text(binding.editApkUrl),
        apkUrlArm64 = text(binding.editApkUrlArm64), apkUrlArmv7 = text(binding.editApkUrlArmv7),
        screenshots = lines(binding.editScreenshots).joinToString("\n"),
        comingSoon = text(binding.editComingSoon), comingSoonUr = text(binding.editComingSoonUr),
        featured = binding.featuredCheck.isChecked,
    )

    private fun hasUnsavedChanges(): Boolean {
        // Because FormState is a data class, the comparison checks every field, including the
        // featured checkbox.
        val opened = openedForm ?: return false
        return snapshotForm() != opened
    }

    private fun confirmDiscardEdit() {
        // Finishing happens only from the positive button. Cancel just closes the dialog and
        // leaves the user on the form.
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.admin_discard_title)
            .setMessage(R.string.admin_discard_message)
            .setPositiveButton(R.string.admin_discard) { _, _ -> finish() }
            .setNegativeButton(R.string.admin_cancel, null)
            .show()
        styleDialogButtons(dialog, false)
    }

    /**
     * Default values for a new entry. The zero versionCode and sizeBytes appear as empty fields in
     * bind, and minSdk 26 matches the fallback that collect uses for a blank field.
     */
    private fun blankApp() = StoreApp(
        id = "", name = "", tagline = "", description = "", developer = "Alex Sample",
        category = "", packageName = "", versionName = "", versionCode = 0, sizeBytes = 0,
        iconColor = "#0E9594", iconColor2 = "#0B2545", iconLetter = "?", iconUrl = null,
        screenshots = emptyList(), featured = false, whatsNew = emptyList(),
        apkUrl = null, apkUrlArm64 = null, apkUrlArmv7 = null, comingSoon = null,
        minSdk = 26, taglineUr = null, descriptionUr = null, categoryUr = null,
        whatsNewUr = emptyList(), comingSoonUr = null,
    )

    private fun bind(app: StoreApp) {
        binding.editId.setText(app.id)
        binding.editId.isEnabled = isNew   // ID locked after creation
        binding.idLockedNote.visibility = if (isNew) View.GONE else View.VISIBLE
        binding.editName.setText(app.name)
        binding.editNameUr.setText(app.nameUr ?: "")
        binding.editDeveloper.setText(app.developer)
        binding.editPackageName.setText(app.packageName)
        binding.editVersionName.setText(app.versionName)
        // A zero or negative value is shown as an empty field rather than "0", so a new form
        // starts blank and needs a real version code.
        binding.editVersionCode.setText(if (app.versionCode > 0) app.versionCode.toString() else "")
        binding.editSizeBytes.setText(if (app.sizeBytes > 0) app.sizeBytes.toString() else "")
        binding.editCategory.setText(app.category, false)
        binding.editCategoryUr.setText(app.categoryUr ?: "", false)
        // Back-fill the Urdu category label from the known pair when no override.
        if (app.categoryUr.isNullOrBlank()) {
            CATEGORY_PAIRS.firstOrNull { it.first == app.category }
                ?.let { binding.editCategoryUr.setText(it.second, false) }
        }
        // Works in the opposite direction from the block above. When only the Urdu label is set
        // and it matches a known pair, the English category is filled in from that pair.
        if (app.category.isBlank()) {
            CATEGORY_PAIRS.firstOrNull { it.second == app.categoryUr }
                ?.let { binding.editCategory.setText(it.first, false) }
        }
        binding.editTagline.setText(app.tagline)
        binding.editTaglineUr.setText(app.taglineUr ?: "")
        binding.editDescription.setText(app.description)
        binding.editDescriptionUr.setText(app.descriptionUr ?: "")
        binding.editWhatsNew.setText(app.whatsNew.joinToString("\n"))
        binding.editWhatsNewUr.setText(app.whatsNewUr.joinToString("\n"))
        binding.editIconUrl.setText(app.iconUrl ?: "")
        binding.editIconColor.setText(app.iconColor)
        binding.editIconColor2.setText(app.iconColor2)
        binding.editApkUrl.setText(app.apkUrl ?: "")
        binding.editApkUrlArm64.setText(app.apkUrlArm64 ?: "")
        binding.editApkUrlArmv7.setText(app.apkUrlArmv7 ?: "")
        binding.editScreenshots.setText(app.screenshots.joinToString("\n"))
        binding.editComingSoon.setText(app.comingSoon ?: "")
        binding.editComingSoonUr.setText(app.comingSoonUr ?: "")
        binding.editMinSdk.setText(app.minSdk.toString())
        binding.featuredCheck.isChecked = app.featured

        // Live letter + gradient swatch driven by the name and colours.
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateIconPreview()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        binding.editName.addTextChangedListener(watcher)
        binding.editIconColor.addTextChangedListener(watcher)
        binding.editIconColor2.addTextChangedListener(watcher)
        // Re-fetch the remote icon when the URL field loses focus.
        binding.editIconUrl.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) refreshIconImage()
        }
        updateIconPreview()
        refreshIconImage()
        // The snapshot is taken last so that the setText calls above count as the starting state
        // and not as user edits.
        openedForm = snapshotForm()
    }

    private fun gradientFor(c1: String, c2: String): GradientDrawable {
        // An unparsable or partly typed colour falls back to the default, so the preview stays
        // drawable while the user types.
        val start = runCatching { Color.parseColor(c1) }.getOrDefault(Color.parseColor("#0E9594"))
        val end = runCatching { Color.parseColor(c2) }.getOrDefault(Color.parseColor("#0B2545"))
        // The corner radius is 14 dp converted to pixels; at a density of 2.0 that is 28 px.
        return GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(start, end))
            .apply { cornerRadius = 14f * resources.displayMetrics.density }
    }

    private fun updateIconPreview() {
        // The letter is the first character of the trimmed name, in upper case. For example "
        // zeta" gives "Z", and an empty name gives "?".
        val letter = binding.editName.text?.toString()?.trim()
            ?.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
        binding.iconPreviewLetter.text = letter
        binding.iconPreviewLetter.background =
            gradientFor(text(binding.editIconColor), text(binding.editIconColor2))
    }

    /** Loads the typed icon URL into the preview image. */
    private fun refreshIconImage() {
        // The URL is read on each call, so the image changes only on focus loss or at bind time,
        // not on every keystroke.
        val url = binding.editIconUrl.text?.toString()?.trim()
        binding.iconPreviewImage.contentDescription = binding.editName.text?.toString()
        ImageLoader.load(
            url, binding.iconPreviewImage, binding.iconPreviewLetter
        )
    }

    private fun text(input: EditText): String = input.text?.toString()?.trim().orEmpty()

    /**
     * Splits the text into lines, trims each one and drops empty ones. For example "a\n\n  b "
     * becomes ["a", "b"].
     */
    private fun lines(input: EditText): List<String> =
        (input.text?.toString().orEmpty().lines()).map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * A blank or whitespace-only field becomes null, so optional catalog fields are left out
     * rather than stored as empty strings.
     */
    private fun optional(input: EditText): String? = text(input).ifEmpty { null }

    private fun isUrl(value: String) =
        value.startsWith("http://") || value.startsWith("https://")

    /** Validates and collects; returns null on validation failure. */
    private fun collect(): StoreApp? {
        // Clear previous errors.
        binding.idLayout.error = null
        binding.nameLayout.error = null
        binding.packageLayout.error = null
        binding.versionNameLayout.error = null
        binding.versionCodeLayout.error = null
        binding.sizeLayout.error = null
        binding.minSdkLayout.error = null
        binding.iconUrlLayout.error = null
        binding.iconColorLayout.error = null
        binding.iconColor2Layout.error = null
        binding.apkUrlLayout.error = null
        binding.apkUrlArm64Layout.error = null
        binding.apkUrlArmv7Layout.error = null
        binding.screenshotsLayout.error = null

        // Every check below runs even after one fails, so all invalid fields show their errors
        // together instead of one per save attempt.
        var ok = true

        val id = text(binding.editId)
        if (isNew) {
            when {
                id.isEmpty() -> { binding.idLayout.error = getString(R.string.error_required); ok = false }
                // The ID is checked only when creating. On edit the field is disabled, and the
                // original ID is reused when the result is built.
                id in existingIds -> { binding.idLayout.error = getString(R.string.error_duplicate_id); ok = false }
            }
        }

        val name = text(binding.editName)
        if (name.isEmpty()) { binding.nameLayout.error = getString(R.string.error_required); ok = false }

        val pkg = text(binding.editPackageName)
        when {
            pkg.isEmpty() -> { binding.packageLayout.error = getString(R.string.error_required); ok = false }
            !PACKAGE_REGEX.matches(pkg) -> { binding.packageLayout.error = getString(R.string.error_package); ok = false }
            // Keeping the package name the entry already had is allowed on edit. Switching to
            // another entry's package name is rejected.
            pkg != originalApp?.packageName && pkg in existingPackages -> {
                binding.packageLayout.error = getString(R.string.error_duplicate_package); ok = false
            }
        }

        val versionName = text(binding.editVersionName)
        if (versionName.isEmpty()) { binding.versionNameLayout.error = getString(R.string.error_required); ok = false }

        val versionCode = text(binding.editVersionCode).toLongOrNull()
        // Non-numeric text becomes null and fails here just like 0 or a negative value. For
        // example "12a" and "0" are both rejected.
        if (versionCode == null || versionCode <= 0) {
            binding.versionCodeLayout.error = getString(R.string.error_version_code); ok = false
        }

        // A blank size is treated as 0 and passes. Only non-numeric text is an error.
        val size = text(binding.editSizeBytes).ifEmpty { "0" }.toLongOrNull()
        if (size == null) { binding.sizeLayout.error = getString(R.string.error_number); ok = false }

        // A blank minimum SDK becomes 26. Any integer is accepted, because there is no range
        // check.
        val minSdk = text(binding.editMinSdk).ifEmpty { "26" }.toIntOrNull()
        if (minSdk == null) { binding.minSdkLayout.error = getString(R.string.error_number); ok = false }

        // A blank colour takes the same default that gradientFor and blankApp use. Anything typed
        // must match COLOR_REGEX.
        val color1 = text(binding.editIconColor).ifEmpty { "#0E9594" }
        if (!COLOR_REGEX.matches(color1)) { binding.iconColorLayout.error = getString(R.string.error_color); ok = false }
        val color2 = text(binding.editIconColor2).ifEmpty { "#0B2545" }
        if (!COLOR_REGEX.matches(color2)) { binding.iconColor2Layout.error = getString(R.string.error_color); ok = false }

        listOf(
            binding.iconUrlLayout to binding.editIconUrl,
            binding.apkUrlLayout to binding.editApkUrl,
            binding.apkUrlArm64Layout to binding.editApkUrlArm64,
            binding.apkUrlArmv7Layout to binding.editApkUrlArmv7,
        ).forEach { (layout, field) ->
            val value = text(field)
            if (value.isNotEmpty() && !isUrl(value)) {
                layout.error = getString(R.string.error_url); ok = false
            }
        }
        val screenshots = lines(binding.editScreenshots)
        // An empty screenshot list passes, because any() on an empty list is false.
        if (screenshots.any { !isUrl(it) }) {
            binding.screenshotsLayout.error = getString(R.string.error_url); ok = false
        }

        // Field errors are already set at this point. The toast is a single summary, and null
        // tells attemptSave to stop.
        if (!ok) {
            ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.admin_fix_errors)
            return null
        }

        // By this point versionCode, size and minSdk are known to be non-null, so the elvis
        // fallbacks below only satisfy the types. The icon letter comes from the trimmed,
        // non-empty name.
        return StoreApp(
            id = if (isNew) id else originalApp?.id.orEmpty(),
            name = name,
            nameUr = optional(binding.editNameUr),
            tagline = text(binding.editTagline),
            description = text(binding.editDescription),
            developer = text(binding.editDeveloper).ifEmpty { "Alex Sample" },
            category = text(binding.editCategory),
            packageName = pkg,
            versionName = versionName,
            versionCode = versionCode ?: 0L,
            sizeBytes = size ?: 0L,
            iconColor = color1,
            iconColor2 = color2,
            iconLetter = name.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
            iconUrl = optional(binding.editIconUrl),
            screenshots = screenshots,
            featured = binding.featuredCheck.isChecked,
            whatsNew = lines(binding.editWhatsNew),
            apkUrl = optional(binding.editApkUrl),
            apkUrlArm64 = optional(binding.editApkUrlArm64),
            apkUrlArmv7 = optional(binding.editApkUrlArmv7),
            comingSoon = optional(binding.editComingSoon),
            minSdk = minSdk ?: 26,
            taglineUr = optional(binding.editTaglineUr),
            descriptionUr = optional(binding.editDescriptionUr),
            categoryUr = optional(binding.editCategoryUr),
            whatsNewUr = lines(binding.editWhatsNewUr),
            comingSoonUr = optional(binding.editComingSoonUr),
        )
    }

    private fun attemptSave() {
        // A null from collect means errors are already shown, so nothing else happens.
        val app = collect() ?: return

        // On edit, warn unless the version code strictly increases.
        if (!isNew && app.versionCode <= originalVersionCode) {
            // The warning applies when the new code is equal to or lower than the original. For
            // example, with an original of 12, entering 12 shows this dialog and 13 saves
            // directly. "Save anyway" still returns the app.
            val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.admin_version_warning_title)
                .setMessage(
                    getString(R.string.admin_version_warning, app.versionCode, originalVersionCode)
                )
                .setPositiveButton(R.string.admin_save_anyway) { _, _ -> finishWith(app) }
                .setNegativeButton(R.string.admin_go_back, null)
                .show()
            styleDialogButtons(dialog, false)
            return
        }
        finishWith(app)
    }

    private fun finishWith(app: StoreApp) {
        // The saved app goes back as serialized JSON under the same key the caller used for input,
        // and the screen then closes without another unsaved-changes check.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_APP_JSON, app.toJson().toString()))
        finish()
    }
}
