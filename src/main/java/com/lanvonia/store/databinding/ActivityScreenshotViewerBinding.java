/*
 * Wraps the activity_screenshot_viewer layout so callers reach its views through typed fields
 * instead of repeated lookups. Either inflate overload inflates the layout and hands the resulting
 * root to bind. bind looks up each required child by id and builds the binding only when all four
 * are found. The root itself must be a FrameLayout and is exposed twice, through getRoot and
 * through viewerRoot.
 */
package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;

public final class ActivityScreenshotViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView thumbStrip;

  @NonNull
  public final ImageButton viewerClose;

  @NonNull
  public final TextView viewerCounter;

  @NonNull
  public final RecyclerView viewerList;

  @NonNull
  public final FrameLayout viewerRoot;

  private ActivityScreenshotViewerBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView thumbStrip, @NonNull ImageButton viewerClose,
      @NonNull TextView viewerCounter, @NonNull RecyclerView viewerList,
      @NonNull FrameLayout viewerRoot) {
    this.rootView = rootView;
    this.thumbStrip = thumbStrip;
    this.viewerClose = viewerClose;
    this.viewerCounter = viewerCounter;
    this.viewerList = viewerList;
    this.viewerRoot = viewerRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenshotViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenshotViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout
    // parameters. Attaching, when asked, happens through addView, so a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_screenshot_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenshotViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so on a break the exception names the first missing view in
    // the order checked. For example, if viewerClose and viewerList are both absent, the message
    // names viewerClose.
    missingId: {
      id = R.id.thumbStrip;
      RecyclerView thumbStrip = ViewBindings.findChildViewById(rootView, id);
      if (thumbStrip == null) {
        break missingId;
      }

      id = R.id.viewerClose;
      ImageButton viewerClose = ViewBindings.findChildViewById(rootView, id);
      if (viewerClose == null) {
        break missingId;
      }

      id = R.id.viewerCounter;
      TextView viewerCounter = ViewBindings.findChildViewById(rootView, id);
      if (viewerCounter == null) {
        break missingId;
      }

      id = R.id.viewerList;
      RecyclerView viewerList = ViewBindings.findChildViewById(rootView, id);
      if (viewerList == null) {
        break missingId;
      }

      // This is the same object as rootView; the cast fails with ClassCastException if the layout
      // root is not a FrameLayout.
      FrameLayout viewerRoot = (FrameLayout) rootView;

      return new ActivityScreenshotViewerBinding((FrameLayout) rootView, thumbStrip, viewerClose,
          viewerCounter, viewerList, viewerRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
