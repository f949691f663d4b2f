package com.lanvonia.store

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/** Applies the Urdu typeface when the store uses Urdu. */
fun applyUrduFontIfNeeded(view: TextView) {
    if (StoreApp.useUrdu()) {
        // getFont can return null; the current typeface is then kept.
        ResourcesCompat.getFont(view.context, R.font.urdu)?.let { view.typeface = it }
    }
}

/**
 * Colors every button of this dialog: the positive button uses the
 * destructive color when [destructive], otherwise the confirm color;
 * negative and neutral buttons always use the confirm color.
 */
fun styleDialogButtons(dialog: AlertDialog, destructive: Boolean) {
    // getButton returns null until the dialog has been shown, so call this after show(); the safe
    // calls skip any button that is absent.
    val context = dialog.context
    val blue = ContextCompat.getColor(context, R.color.dialog_confirm)
    val red = ContextCompat.getColor(context, R.color.dialog_destructive)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(if (destructive) red else blue)
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(blue)
    dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setTextColor(blue)
}
