package com.lanvonia.store

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.lanvonia.store.databinding.ActivityScreenshotViewerBinding
import com.lanvonia.store.databinding.ItemScreenshotFullBinding
import com.google.android.material.card.MaterialCardView

import kotlin.math.min

/**
 * Full-screen screenshot viewer.
 *
 * Three layers in one activity:
 *  1. A horizontal [RecyclerView] with [PagerSnapHelper] so each page snaps to one screen.
 *  2. An [ItemScreenshotFullBinding] per page with a custom matrix-based zoom: pinch
 *     in/out, double-tap toggles 2x, pan via drag, snap-back to fit-center when zoom
 *     ratio drops back to 1.0.
 *  3. A horizontal thumbnail strip at the bottom for direct jumps.
 *
 * Touch dispatching is layered:
 *  - [ScaleGestureDetector] handles pinch.
 *  - [GestureDetector] handles double-tap and tap (tap on the viewer closes the activity).
 *  - A manual `onTouch` for pan: the parent is only kept from intercepting while
 *    `userScale > 1` or a pinch is in progress, otherwise the [RecyclerView] can take over
 *    so the swipe-to-next page gesture keeps working.
 *
 * Zoom state lives in a custom matrix. We compute the fit-center transform ourselves and
 * stack user scaling and pan on top of it.
 */
class ScreenshotViewerActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_APP_ID = "app_id"
        const val EXTRA_INDEX = "index"

        /** Maximum zoom multiplier. */
        private const val MAX_SCALE = 4f

        /** Minimum zoom multiplier. */
        private const val MIN_SCALE = 1f

        /** Double-tap target zoom; tapping again snaps back to [MIN_SCALE]. */
        private const val DOUBLE_TAP_SCALE = 2f
    }

    /**
     * Assigned in onCreate before any listener or adapter callback can run; updateCounter reads
     * layoutManager to find the visible page.
     */
    private lateinit var binding: ActivityScreenshotViewerBinding
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Stays empty until the catalog callback fills it, so both adapters report zero items and
     * updateCounter returns early until then.
     */
    private var screenshots: List<String> = emptyList()
    /**
     * Starts at -1 so that the first updateCounter call always counts as a page change, which
     * resets zoom and marks the first thumbnail.
     */
    private var currentPosition: Int = -1
    private val thumbAdapter = ThumbAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScreenshotViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val appId = intent.getStringExtra(EXTRA_APP_ID).orEmpty()
        // A missing index falls back to 0. Any out-of-range value is clamped after the screenshot
        // list is known.
        val startIndex = intent.getIntExtra(EXTRA_INDEX, 0)

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.viewerList.layoutManager = layoutManager
        // The snap helper makes every fling or drag settle on exactly one full page, so there is
        // always one page that counts as current.
        PagerSnapHelper().attachToRecyclerView(binding.viewerList)
        binding.viewerList.adapter = ViewerAdapter()
        // onScrolled fires on every scroll frame. updateCounter only resets zoom and moves the
        // thumbnail highlight when the page index actually changes, so frequent calls are
        // harmless.
        binding.viewerList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateCounter()
            }
        })
        binding.thumbStrip.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.thumbStrip.adapter = thumbAdapter
        // A tap on the root outside the image closes the viewer. Taps on the image itself are
        // consumed by the page's touch listener, which closes it through onSingleTapConfirmed
        // instead.
        binding.viewerRoot.setOnClickListener { finish() }
        binding.viewerClose.setOnClickListener { finish() }

        CatalogLoader.load(this) { catalog ->
            val app = catalog.apps.firstOrNull { it.id == appId }
            // With no matching app or no screenshots, there is nothing to page through. The
            // activity finishes rather than showing an empty viewer.
            if (app == null || app.screenshots.isEmpty()) {
                finish()
                return@load
            }
            this.screenshots = app.screenshots
            // The list is replaced as a whole, so both adapters get a full refresh rather than
            // per-item notifications.
            binding.viewerList.adapter?.notifyDataSetChanged()
            thumbAdapter.notifyDataSetChanged()
            binding.thumbStrip.isVisible = true

            // The list has at least one entry here, so the range is valid. For example, an index
            // of 7 with 3 screenshots becomes 2, and -1 becomes 0.
            val safeStart = startIndex.coerceIn(0, screenshots.size - 1)
            binding.viewerList.scrollToPosition(safeStart)
            // The position is passed explicitly because scrollToPosition only takes effect on the
            // next layout pass. Until then, the layout manager would still report the old first
            // visible item.
            updateCounter(safeStart)
        }
    }

    /**
     * When no position is given, the page comes from the first partly visible item. During a swipe
     * from page 0 to page 1, the counter stays at 1 until page 0 has fully left the screen. The
     * clamp covers the -1 that is returned when no child is laid out.
     */
    private fun updateCounter(position: Int? = null) {
        if (screenshots.isEmpty()) return
        val pos = position ?: layoutManager.findFirstVisibleItemPosition().coerceIn(0, screenshots.size - 1)
        binding.viewerCounter.text = "${pos + 1} / ${screenshots.size}"
        if (pos != currentPosition) {
            currentPosition = pos
            // Reset any zoom from the previous page so it does not leak into the next one.
            resetZoomOnVisibleHolders()
            thumbAdapter.setSelected(pos)
        }
    }

    /** Force every visible holder to zoom-out to 1×. */
    private fun resetZoomOnVisibleHolders() {
        // Only attached children are reset here. Holders that are off screen get reset by
        // resetForBind when they are bound again.
        for (i in 0 until binding.viewerList.childCount) {
            val vh = binding.viewerList.getChildViewHolder(binding.viewerList.getChildAt(i))
            if (vh is ViewerAdapter.Holder) vh.resetToBase()
        }
    }

    private fun onThumbClicked(position: Int) {
        // Guards against a stale click position after the list has changed size.
        if (position !in screenshots.indices) return
        resetZoomOnVisibleHolders()
        binding.viewerList.smoothScrollToPosition(position)
    }

    /**
     * Big-picture adapter. Every page holds an [ItemScreenshotFullBinding] with the
     * matrix-based pinch/pan/double-tap zoom attached. ImageLoader does the actual decode.
     */
    inner class ViewerAdapter : RecyclerView.Adapter<ViewerAdapter.Holder>() {
        override fun getItemCount() = screenshots.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemScreenshotFullBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val url = screenshots[position]
            // A recycled holder may still carry the previous page's zoom. The reset must happen
            // before the new image is loaded, so that it starts in FIT_CENTER.
            holder.resetForBind()
            holder.binding.fullImage.tag = url
            holder.binding.fullImage.isVisible = true
            ImageLoader.load(url, holder.binding.fullImage)

            // Wait for the view layout to apply measurement before computing the base
            // matrix.
            holder.binding.fullImage.post {
                // This runs after the pending layout pass. It can still return false if the image
                // has not arrived yet. The layout-change listener and the next ACTION_DOWN both
                // retry.
                holder.ensureBaseMatrix()
            }
        }

        /**
         * Per-page state: the holder carries the zoom matrix and two touch detectors. When
         * the page is bound, [resetForBind] clears the matrix so a new image starts at
         * fit-center.
         */
        inner class Holder(val binding: ItemScreenshotFullBinding) :
            RecyclerView.ViewHolder(binding.root) {

            private val imageView = binding.fullImage

            /** The base fit-center matrix. */
            private val baseMatrix = Matrix()

            /** Working matrix = baseMatrix with user scale + pan applied on top. */
            private val imageMatrix = Matrix()

            /** Drawable the current base matrix was computed for. */
            private var lastDrawable: Drawable? = null

            /**
             * This is the zoom multiplier relative to the fit-center base matrix, not an absolute
             * scale. It is kept within MIN_SCALE..MAX_SCALE.
             */
            private var userScale = MIN_SCALE

            /**
             * These hold the last tracked pointer position, from which pan deltas are taken on
             * each ACTION_MOVE.
             */
            private var lastX = 0f
            private var lastY = 0f

            private val scaleDetector = ScaleGestureDetector(
                itemView.context,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true

                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        if (!ensureBaseMatrix()) return false
                        // The accumulated scale is clamped first, and then only the remaining
                        // ratio is applied. For example, with userScale 3.5 and a scaleFactor of
                        // 1.3, the target is 4.55, which is clamped to 4. The factor becomes 4/3.5
                        // ≈ 1.143, so the image stops exactly at the cap.
                        val s = (userScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
                        val factor = s / userScale
                        // At either limit, further pinching yields a factor of 1. Returning true
                        // here still tells the detector the event was handled.
                        if (factor == 1f) return true
                        imageMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
                        userScale = s
                        // The 0.001 tolerance absorbs float drift from repeated multiply and
                        // divide steps. Pinching back to about 1× snaps to the exact base matrix
                        // rather than leaving a slightly scaled one.
                        if (userScale <= MIN_SCALE + 0.001f) {
                            resetToBase()
                        } else {
                            fixBounds()
                            applyMatrix()
                        }
                        return true
                    }

                    // This is a final snap-back in case the pinch ended at 1× without onScale
                    // resetting the matrix.
                    override fun onScaleEnd(detector: ScaleGestureDetector) {
                        if (userScale <= MIN_SCALE + 0.001f) resetToBase()
                    }
                },
            )

            private val gestureDetector = GestureDetector(
                itemView.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDown(e: MotionEvent): Boolean = true

                    // This fires only after the double-tap timeout passes with no second tap, so a
                    // double-tap never also closes the viewer.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        // A single tap closes the viewer; double-tap is handled in onDoubleTap.
                        finish()
                        return true
                    }

                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        toggleZoom(e.x, e.y)
                        return true
                    }
                },
            )

            init {
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnTouchListener { v, event ->
                    // ACTION_DOWN must happen on the latest base matrix; rebuild defensively.
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        ensureBaseMatrix()
                    }
                    // The scale detector runs first so that its isInProgress flag is current for
                    // the checks below.
                    scaleDetector.onTouchEvent(event)
                    gestureDetector.onTouchEvent(event)

                    // This is read after the detectors ran, so it already reflects any zoom change
                    // from this very event.
                    val zoomed = userScale > MIN_SCALE + 0.001f
                    // When the page is not zoomed and no pinch is active, interception stays
                    // allowed. The RecyclerView can then take a horizontal drag as a page swipe.
                    if (zoomed || scaleDetector.isInProgress) {
                        // Zoomed: claim pinch + pan so the parent RecyclerView does not hijack.
                        v.parent?.requestDisallowInterceptTouchEvent(true)
                    }

                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            lastX = event.x
                            lastY = event.y
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Panning needs one pointer and no active pinch, so the second finger
                            // of a pinch does not also drag the image. lastX and lastY are updated
                            // on every move, so the image does not jump when a pan resumes.
                            if (zoomed && !scaleDetector.isInProgress && event.pointerCount == 1) {
                                panBy(event.x - lastX, event.y - lastY)
                            }
                            lastX = event.x
                            lastY = event.y
                        }
                        // On ACTION_POINTER_UP, the lifting pointer is still counted in the event.
                        // With two fingers down, if index 0 lifts, tracking moves to index 1, so
                        // the next delta starts from the finger that stays.
                        MotionEvent.ACTION_POINTER_UP -> if (event.pointerCount >= 2) {
                            val remainingIdx = if (event.actionIndex == 0) 1 else 0
                            lastX = event.getX(remainingIdx)
                            lastY = event.getY(remainingIdx)
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            v.parent?.requestDisallowInterceptTouchEvent(false)
                            // Ending a gesture at 1× rebuilds the clean base matrix. This drops
                            // any residue left by detector callbacks.
                            if (!zoomed) resetToBase()
                        }
                    }
                    // Every event is consumed so that the listener keeps receiving the rest of the
                    // gesture stream.
                    true
                }
                // Re-anchor the base matrix whenever layout changes so the zoom starts from
                // the correct fit-center. A new size drops lastDrawable, so the base is rebuilt
                // for it even for the same image.
                imageView.addOnLayoutChangeListener { _, l, t, r, b, oldL, oldT, oldR, oldB ->
                    if (r - l != oldR - oldL || b - t != oldB - oldT) lastDrawable = null
                    ensureBaseMatrix()
                }
            }

            /** Whether the page is currently zoomed in. */
            val isZoomed: Boolean
                get() = userScale > MIN_SCALE + 0.001f

            /**
             * Build (or rebuild) the fit-center base matrix once we have a drawable + view
             * with non-zero size. No-ops while the same drawable is already applied. Called
             * on bind, on layout and before gestures — always cheap (just reads sizes + a
             * few floats).
             */
            fun ensureBaseMatrix(): Boolean {
                val drawable = imageView.drawable ?: return false
                val vw = imageView.width
                val vh = imageView.height
                if (vw == 0 || vh == 0) return false
                val dw = drawable.intrinsicWidth
                val dh = drawable.intrinsicHeight
                if (dw <= 0 || dh <= 0) return false
                // Same drawable + same base matrix -> no work.
                if (drawable === lastDrawable && imageView.scaleType == ImageView.ScaleType.MATRIX) return true
                // Fit-center works like this: a 1080×1920 view and a 540×1200 drawable give scale
                // min(2.0, 1.6) = 1.6. The image becomes 864×1920, offset by (108, 0).
                val scale = min(vw.toFloat() / dw, vh.toFloat() / dh)
                baseMatrix.setScale(scale, scale)
                baseMatrix.postTranslate(
                    (vw - dw * scale) / 2f,
                    (vh - dh * scale) / 2f,
                )
                // Rebuilding the base discards any user zoom, so userScale must return to
                // MIN_SCALE along with it.
                imageMatrix.set(baseMatrix)
                userScale = MIN_SCALE
                lastDrawable = drawable
                // MATRIX must be set for the ImageView to honor imageMatrix. This is also the flag
                // that the early-return check relies on.
                imageView.scaleType = ImageView.ScaleType.MATRIX
                applyMatrix()
                return true
            }

            /** Restore the base (fit-center) matrix and keep [userScale] = MIN_SCALE. */
            fun resetToBase() {
                userScale = MIN_SCALE
                // Without a drawable or a measured size, no base can be computed. FIT_CENTER keeps
                // the picture sensible until one can be.
                if (imageView.drawable == null || imageView.width == 0 || imageView.height == 0) {
                    // Keep drawing FIT_CENTER until we have data to compute a real base
                    // matrix.
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    return
                }
                // Clearing lastDrawable defeats ensureBaseMatrix's early return, forcing a fresh
                // fit-center rebuild even for the same image.
                lastDrawable = null
                ensureBaseMatrix()
            }

            /** Force the ImageView to read from [imageMatrix]. */
            fun applyMatrix() {
                // This is called after every change to imageMatrix, so the view draws the updated
                // transform.
                imageView.imageMatrix = imageMatrix
            }

            /** Fresh bind: reset zoom and clear the pooled matrix. */
            fun resetForBind() {
                userScale = MIN_SCALE
                // A null lastDrawable guarantees that the next ensureBaseMatrix call rebuilds the
                // base for whatever image the loader sets.
                lastDrawable = null
                imageMatrix.reset()
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.imageMatrix = Matrix()  // wipe to identity until [ensureBaseMatrix] runs
            }

            /**
             * Double-tap: toggle between fit-center and a [DOUBLE_TAP_SCALE]× zoom centered
             * on the tap point.
             */
            fun toggleZoom(touchX: Float, touchY: Float) {
                // Zooming is refused until a base matrix exists, so the 2× scale is never stacked
                // on an identity or stale matrix.
                if (!ensureBaseMatrix()) return
                if (isZoomed) {
                    resetToBase()
                } else {
                    // Scaling around the tap point keeps that point fixed on screen. fixBounds may
                    // then shift the image if it would leave a gap at an edge.
                    imageMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, touchX, touchY)
                    userScale = DOUBLE_TAP_SCALE
                    fixBounds()
                    applyMatrix()
                }
            }

            /** Pan by `(dx, dy)` while zoomed. [fixBounds] keeps the image from drifting off. */
            private fun panBy(dx: Float, dy: Float) {
                // This repeats the guard from the touch listener, so a pan is never applied at 1×.
                if (!isZoomed) return
                imageMatrix.postTranslate(dx, dy)
                fixBounds()
                applyMatrix()
            }

            /**
             * Clamp the zoomed image so the edges never drift past the viewport. On an axis
             * where the image is not larger than the viewport it is centered instead.
             */
            fun fixBounds() {
                // The bounds come from the drawable's intrinsic rectangle mapped through
                // imageMatrix, which gives where the image currently sits on screen.
                val drawable = imageView.drawable ?: return
                val dw = drawable.intrinsicWidth
                val dh = drawable.intrinsicHeight
                if (dw <= 0 || dh <= 0) return
                val vw = imageView.width.toFloat()
                val vh = imageView.height.toFloat()
                if (vw == 0f || vh == 0f) return

                // Compute the bounding rect of the image after applying [imageMatrix].
                val rect = RectF(0f, 0f, dw.toFloat(), dh.toFloat())
                imageMatrix.mapRect(rect)

                val dx: Float
                // With a 1080-wide view and a mapped width of 1728 at left=50, dx is -50. With a
                // mapped width of 864 centered at x=600, dx is -60, which re-centers it.
                if (rect.width() <= vw) {
                    // Image fits horizontally -> force center.
                    dx = vw / 2f - rect.centerX()
                } else if (rect.left > 0f) {
                    // Gap on the left — pull it back against the left edge.
                    dx = -rect.left
                } else if (rect.right < vw) {
                    // Gap on the right — pull it back against the right edge.
                    dx = vw - rect.right
                } else {
                    dx = 0f
                }

                val dy: Float
                // The vertical axis follows the same rules: center when the image fits, otherwise
                // close a gap at the top or bottom.
                if (rect.height() <= vh) {
                    dy = vh / 2f - rect.centerY()
                } else if (rect.top > 0f) {
                    dy = -rect.top
                } else if (rect.bottom < vh) {
                    dy = vh - rect.bottom
                } else {
                    dy = 0f
                }
                if (dx != 0f || dy != 0f) {
                    imageMatrix.postTranslate(dx, dy)
                }
            }
        }
    }

    /**
     * Horizontal thumbnail strip at the bottom. Tapping a thumb navigates the main list
     * + resets the outgoing page's zoom so the next one open is not still zoomed in.
     */
    private inner class ThumbAdapter : RecyclerView.Adapter<ThumbAdapter.ThumbHolder>() {

        /**
         * A value of -1 means nothing is highlighted yet. updateCounter sets the first real value
         * once pages are known.
         */
        private var selectedPosition: Int = -1

        /**
         * Both the old and the new item are rebound, so exactly one thumbnail shows the selected
         * stroke and full opacity.
         */
        fun setSelected(position: Int) {
            if (position == selectedPosition) return
            val old = selectedPosition
            selectedPosition = position
            if (old != -1) notifyItemChanged(old)
            if (position != -1) notifyItemChanged(position)
        }

        override fun getItemCount() = screenshots.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
            val ctx = parent.context
            val card = MaterialCardView(ctx).apply {
                // Each thumbnail is a fixed 48×72 dp card with an 8 dp gap. Its stroke width and
                // color are overwritten in onBindViewHolder according to selection.
                layoutParams = RecyclerView.LayoutParams(dp(48), dp(72)).apply {
                    marginEnd = dp(8)
                }
                radius = dp(8).toFloat()
                cardElevation = 0f
                strokeWidth = dp(1)
                setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.colorSurface))
            }
            val image = ImageView(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            card.addView(image)
            return ThumbHolder(card, image)
        }

        override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
            val url = screenshots[position]
            holder.image.tag = url
            ImageLoader.load(url, holder.image)

            // The selected thumbnail gets a 2 dp tertiary stroke and full alpha. The others get a
            // 1 dp outline stroke at 55% alpha.
            val selected = position == selectedPosition
            holder.card.strokeWidth = dp(if (selected) 2 else 1)
            holder.card.setStrokeColor(
                ContextCompat.getColor(
                    holder.card.context,
                    if (selected) R.color.colorTertiary else R.color.colorOutline,
                ),
            )
            holder.image.alpha = if (selected) 1f else 0.55f

            // The listener captures the position at bind time. onThumbClicked rejects positions
            // outside the current list.
            holder.card.setOnClickListener { onThumbClicked(position) }
        }

        inner class ThumbHolder(val card: MaterialCardView, val image: ImageView) :
            RecyclerView.ViewHolder(card)
    }

    /** DP helper for the thumb strip. */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()
}
