package com.lanvonia.store

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.lanvonia.store.databinding.ToastLanvoniaBinding
import com.google.android.material.R

/**
 * Themed toast built on a raw [android.widget.Toast] with a custom view.
 * Inflates `ToastLanvoniaBinding` and colors it from M3 container/on-container
 * tokens resolved from the caller's theme.
 *
 * Text may be a plain [CharSequence] or a string resource.
 */
object ToastHelper {

    enum class Type { SUCCESS, ERROR, INFO }

    // Keep a reference to the in-flight toast so a newly-triggered one cancels it
    // instead of stacking/queuing a second popup.
    private var current: Toast? = null

    fun show(context: Context, type: Type, message: CharSequence, long: Boolean = false) {
        // toString() drops any spans, so styled text is shown plain.
        showResolved(context, type, message.toString(), long)
    }

    fun show(context: Context, type: Type, @StringRes resId: Int, long: Boolean = false) {
        showResolved(context, type, context.getString(resId), long)
    }

    private fun showResolved(context: Context, type: Type, message: String, long: Boolean) {
        // Colors come from the caller's context, not the application context, so they follow the
        // caller's theme, which the application theme may not match.
        val colors = colorsFor(context, type)
        val appContext = context.applicationContext

        // The layout's own theme attributes come from the application theme here, so every color
        // below is set explicitly.
        val binding = ToastLanvoniaBinding.inflate(LayoutInflater.from(appContext))
        val density = appContext.resources.displayMetrics.density

        binding.toastRoot.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // 12dp in pixels, e.g. density 2.0 gives 24px.
            cornerRadius = 12f * density
            setColor(colors.background)
        }
        binding.toastIcon.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(colors.disc)
        }
        // The glyph marks the type beyond color alone.
        binding.toastIcon.text = when (type) {
            Type.SUCCESS -> "✓"
            Type.ERROR -> "!"
            Type.INFO -> "i"
        }
        binding.toastIcon.setTextColor(colors.discText)

        binding.toastMessage.text = message
        binding.toastMessage.setTextColor(colors.text)

        // Urdu font applied AFTER setting text.
        applyUrduFontIfNeeded(binding.toastMessage)

        // Replace any visible toast.
        current?.cancel()

        // The application context keeps the singleton's `current` field from holding an Activity
        // after it is destroyed.
        val toast = Toast(appContext)
        toast.view = binding.root
        toast.duration = if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        current = toast
        toast.show()
    }

    private data class ToastColors(
        val background: Int,
        val text: Int,
        val disc: Int,
        val discText: Int,
    )

    private fun colorsFor(context: Context, type: Type): ToastColors = when (type) {
        // Secondary container role tokens.
        Type.SUCCESS -> ToastColors(
            background = resolve(context, R.attr.colorSecondaryContainer),
            text = resolve(context, R.attr.colorOnSecondaryContainer),
            disc = resolve(context, R.attr.colorSecondary),
            discText = resolve(context, R.attr.colorOnSecondary),
        )

        // Error role tokens.
        Type.ERROR -> ToastColors(
            background = resolve(context, R.attr.colorErrorContainer),
            text = resolve(context, R.attr.colorOnErrorContainer),
            disc = resolve(context, R.attr.colorError),
            discText = resolve(context, R.attr.colorOnError),
        )

        // Neutral info: surface container.
        Type.INFO -> ToastColors(
            background = resolve(context, R.attr.colorSurfaceContainerHigh),
            text = resolve(context, R.attr.colorOnSurface),
            disc = resolve(context, R.attr.colorSecondaryContainer),
            discText = resolve(context, R.attr.colorOnSecondaryContainer),
        )
    }

    private fun resolve(context: Context, @AttrRes attr: Int): Int {
        val typed = TypedValue()
        // A missing attribute yields 0, which is fully transparent, so a theme lacking it makes
        // that background or text invisible.
        return if (context.theme.resolveAttribute(attr, typed, true)) typed.data else 0
    }
}
