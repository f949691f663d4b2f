/*
 * Shows remote images in ImageView widgets through two cache levels: an in-memory LRU of decoded
 * bitmaps, and files in the app cache's images folder named by an MD5 of the URL. load runs on the
 * caller's thread and serves memory hits at once. Otherwise it hands the URL to a four-thread
 * pool, where loadBitmap tries the disk file, then downloads, prunes the folder and decodes a
 * downsampled bitmap. Results are posted back to the main looper and applied only if the view's
 * tag still holds the same URL, so the tag is state shared between load calls and finished
 * downloads.
 */
package com.lanvonia.store

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.view.View
import android.widget.ImageView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors

/** Lightweight LRU image loading cache with background downloads. */
object ImageLoader {
    /**
     * Each entry counts as 1 in sizeOf, so the limit of 20 is a number of bitmaps, not bytes,
     * whatever their pixel size.
     */
    private val memoryCache = object : LruCache<String, Bitmap>(20) {
        override fun sizeOf(key: String, value: Bitmap): Int = 1
    }
    private val pool = Executors.newFixedThreadPool(4)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Pruning starts only once the folder passes 50 MB, then deletes down to 40 MB, so there is
     * slack before the next download makes it delete anything again.
     */
    private const val MAX_DISK_BYTES = 50L * 1024 * 1024
    private const val PRUNE_TARGET_BYTES = 40L * 1024 * 1024
    private const val MAX_DIMENSION_PX = 1024

    fun load(url: String?, target: ImageView, fallback: View? = null) {
        // A blank URL clears the tag, so any pending result for an earlier URL is dropped when it
        // arrives, and the fallback view is shown instead.
        if (url.isNullOrBlank()) {
            target.tag = null
            target.visibility = View.GONE
            fallback?.visibility = View.VISIBLE
            return
        }

        target.tag = url
        // The cache is locked because pool threads put into it while this runs on the calling
        // thread; a recycled bitmap is treated as a miss.
        val cached = synchronized(memoryCache) { memoryCache.get(url) }
        if (cached != null && !cached.isRecycled) {
            target.setImageBitmap(cached)
            target.visibility = View.VISIBLE
            fallback?.visibility = View.GONE
            return
        }

        // The fallback stays visible while loading; if the view is rebound meanwhile, the tag
        // check in the posted block discards this stale result.
        target.visibility = View.GONE
        fallback?.visibility = View.VISIBLE

        pool.execute {
            val bitmap = loadBitmap(target.context, url)
            mainHandler.post {
                if (target.tag != url) return@post
                if (bitmap != null) {
                    target.setImageBitmap(bitmap)
                    target.visibility = View.VISIBLE
                    fallback?.visibility = View.GONE
                } else {
                    target.visibility = View.GONE
                    fallback?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun loadBitmap(context: Context, url: String): Bitmap? {
        val file = cacheFile(context, url)
        // A cached file that fails to decode is deleted, and the method falls through to download
        // it again.
        if (file.exists()) {
            decodeSampled(file)?.let { bitmap ->
                synchronized(memoryCache) { memoryCache.put(url, bitmap) }
                return bitmap
            } ?: file.delete()
        }

        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.setRequestProperty("User-Agent", "SampleDevApps/1.0")
            // Any status other than 200 yields null, and nothing is written to disk.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                conn.disconnect()
                return null
            }
            file.parentFile?.mkdirs()
            // Each download goes to its own temporary file and replaces the cache file only once
            // complete, so a cut-off or concurrent download never leaves a partial image behind.
            val part = File.createTempFile(file.name, ".part", file.parentFile)
            try {
                conn.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                // After a successful rename the temp file no longer exists, so the delete in
                // finally only removes it when copying or renaming failed.
                part.renameTo(file)
            } finally {
                part.delete()
            }
            conn.disconnect()
            // Pruning runs only after a new file is written, under the object's lock, so
            // concurrent downloads do not prune at the same time.
            pruneCache(context)
            decodeSampled(file)?.also { bitmap ->
                synchronized(memoryCache) { memoryCache.put(url, bitmap) }
            }
        } catch (_: Exception) {
            null
        }
    }

    /** Downsample large images to reduce memory pressure. */
    private fun decodeSampled(file: File): Bitmap? {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            // The first pass reads only the dimensions; a non-positive size means the file is not
            // a decodable image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            var sampleSize = 1
            val largestSide = maxOf(bounds.outWidth, bounds.outHeight)
            // The sample size doubles until the longest side fits 1024 px: a 3000 px side gives
            // 1500 at 2 and 750 at 4, so it decodes at quarter size.
            while (largestSide / sampleSize > MAX_DIMENSION_PX) sampleSize *= 2

            BitmapFactory.Options().apply { inSampleSize = sampleSize }.let { opts ->
                BitmapFactory.decodeFile(file.absolutePath, opts)
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun cacheDir(context: Context): File = File(context.cacheDir, "images").also { it.mkdirs() }

    /**
     * The name is the 32-hex-digit MD5 of the URL, so each URL maps to one stable file. The
     * extension comes from the path before any query, so a URL ending in a.PNG?v=2 gets .png, and
     * any other type gets .jpg.
     */
    private fun cacheFile(context: Context, url: String): File {
        val name = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val ext = when {
            url.substringBefore("?").endsWith(".png", ignoreCase = true) -> ".png"
            url.substringBefore("?").endsWith(".webp", ignoreCase = true) -> ".webp"
            else -> ".jpg"
        }
        return File(cacheDir(context), "$name$ext")
    }

    private fun pruneCache(context: Context) {
        synchronized(this) {
            val dir = cacheDir(context)
            val files = dir.listFiles() ?: return
            var totalSize = files.sumOf { it.length() }
            if (totalSize <= MAX_DISK_BYTES) return
            // Files are deleted oldest-modified first, and deletion stops once the running total
            // reaches the 40 MB target.
            files.sortedBy { it.lastModified() }.forEach { file ->
                if (totalSize <= PRUNE_TARGET_BYTES) return
                totalSize -= file.length()
                file.delete()
            }
        }
    }
}
