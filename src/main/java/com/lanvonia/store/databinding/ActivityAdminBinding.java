package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for R.layout.activity_admin. bind() returns only after every view below was found,
 * so every public field is non-null for the life of the binding.
 */
public final class ActivityAdminBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final ImageView emptyStateMark;

  @NonNull
  public final TextView errorText;

  /**
   * The container shown on a failed load. errorText, retryButton and useCurrentButton are looked up
   * separately, wherever they sit in the layout.
   */
  @NonNull
  public final LinearLayout errorView;

  /**
   * The skeleton container whose alpha pulses while the catalogue loads. Typed as LinearLayout, so
   * the view with this ID must be a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final TextView statusLine;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MaterialButton useCurrentButton;

  private ActivityAdminBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton addButton,
      @NonNull TextView emptyState, @NonNull ImageView emptyStateMark, @NonNull TextView errorText,
      @NonNull LinearLayout errorView, @NonNull LinearLayout loading,
      @NonNull RecyclerView recycler, @NonNull MaterialButton retryButton,
      @NonNull TextView statusLine, @NonNull Toolbar toolbar,
      @NonNull MaterialButton useCurrentButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.emptyState = emptyState;
    this.emptyStateMark = emptyStateMark;
    this.errorText = errorText;
    this.errorView = errorView;
    this.loading = loading;
    this.recycler = recycler;
    this.retryButton = retryButton;
    this.statusLine = statusLine;
    this.toolbar = toolbar;
    this.useCurrentButton = useCurrentButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the parent's layout params while letting bind receive the root
    // itself. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before it runs. A failed lookup breaks out with id naming that
    // view, so only the first missing view is reported even if several are absent.
    missingId: {
      id = R.id.addButton;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.emptyState;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.emptyStateMark;
      ImageView emptyStateMark = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateMark == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.errorView;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.statusLine;
      TextView statusLine = ViewBindings.findChildViewById(rootView, id);
      if (statusLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.useCurrentButton;
      MaterialButton useCurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (useCurrentButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if activity_admin's root is not a LinearLayout.
      return new ActivityAdminBinding((LinearLayout) rootView, addButton, emptyState,
          emptyStateMark, errorText, errorView, loading, recycler, retryButton, statusLine, toolbar,
          useCurrentButton);
    }
    // Converts the numeric ID into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
