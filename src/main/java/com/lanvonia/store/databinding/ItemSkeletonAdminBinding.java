/*
 * Binds the item_skeleton_admin layout, which exposes no child views, only its MaterialCardView
 * root through getRoot. inflate inflates without attaching, optionally adds the root to parent and
 * passes it to bind, which only checks for null and casts.
 */
package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvonia.store.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemSkeletonAdminBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private ItemSkeletonAdminBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkeletonAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkeletonAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_skeleton_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkeletonAdminBinding bind(@NonNull View rootView) {
    // With no children to look up, this explicit check is what rejects a null root, throwing with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is not a MaterialCardView.
    return new ItemSkeletonAdminBinding((MaterialCardView) rootView);
  }
}
