/*
 * Binds the toast_lanvonia layout to typed fields. inflate inflates it without attaching,
 * optionally adds the root to parent, and passes it to bind. bind looks up the two text children
 * in order and throws a NullPointerException naming the first missing id.
 */
package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;

/**
 * Holds toast_lanvonia's views. toastIcon and toastMessage are required children, and toastRoot is
 * the root itself.
 */
public final class ToastLanvoniaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView toastIcon;

  @NonNull
  public final TextView toastMessage;

  @NonNull
  public final LinearLayout toastRoot;

  private ToastLanvoniaBinding(@NonNull LinearLayout rootView, @NonNull TextView toastIcon,
      @NonNull TextView toastMessage, @NonNull LinearLayout toastRoot) {
    this.rootView = rootView;
    this.toastIcon = toastIcon;
    this.toastMessage = toastMessage;
    this.toastRoot = toastRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastLanvoniaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastLanvoniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters. attachToParent true makes addView run on it,
    // so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.toast_lanvonia, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastLanvoniaBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id last searched, so a break out of this block reports toastIcon if it is
    // missing, even when toastMessage is missing too.
    missingId: {
      id = R.id.toastIcon;
      TextView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toastMessage;
      TextView toastMessage = ViewBindings.findChildViewById(rootView, id);
      if (toastMessage == null) {
        break missingId;
      }

      // toastRoot and rootView refer to the same LinearLayout; the cast throws ClassCastException
      // if the layout root is some other type.
      LinearLayout toastRoot = (LinearLayout) rootView;

      return new ToastLanvoniaBinding((LinearLayout) rootView, toastIcon, toastMessage, toastRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
