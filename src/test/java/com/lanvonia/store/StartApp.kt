package com.lanvonia.store

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README, start.sh): Robolectric hosts the app as a device would, creating
 * LanvoniaStoreApp and the launcher MainActivity from AndroidManifest.xml. Prints the texts of the
 * first screen and writes it to target/start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        waitUntil { list.adapter!!.itemCount > 0 && activity.findViewById<View>(R.id.loadingState)?.isShown != true }
        val root = activity.window.decorView
        val layOut = {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2200)
        }
        layOut()
        // ImageLoader tags a row's picture with its icon URL and shows it (hiding the letter) once loaded.
        waitUntil {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<ImageView>(R.id.appIconImage) }
                .all { it.tag == null || it.visibility == View.VISIBLE }
        }
        layOut()
        printTexts(root)
        val bitmap = Bitmap.createBitmap(1080, 2200, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
