/*
 * Binds the item_app layout, a MaterialCardView card, to typed fields covering the app's name,
 * developer, meta text and icon, an action button, an update badge, and a download area with a
 * progress bar plus pause and cancel buttons. inflate never attaches during inflation, adds the
 * root to the parent only when asked, and then hands it to bind. bind looks up the eleven children
 * in alphabetical order of their ids and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton appAction;

  @NonNull
  public final TextView appDeveloper;

  @NonNull
  public final TextView appIcon;

  @NonNull
  public final ImageView appIconImage;

  @NonNull
  public final TextView appMeta;

  @NonNull
  public final TextView appName;

  @NonNull
  public final MaterialButton downloadCancelButton;

  /**
   * downloadControls is found under its own id, and downloadPauseButton and downloadCancelButton
   * are looked up from rootView separately. The binding therefore does not guarantee that the
   * buttons sit inside this LinearLayout.
   */
  @NonNull
  public final LinearLayout downloadControls;

  @NonNull
  public final MaterialButton downloadPauseButton;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView updateBadge;

  private ItemAppBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton appAction,
      @NonNull TextView appDeveloper, @NonNull TextView appIcon, @NonNull ImageView appIconImage,
      @NonNull TextView appMeta, @NonNull TextView appName,
      @NonNull MaterialButton downloadCancelButton, @NonNull LinearLayout downloadControls,
      @NonNull MaterialButton downloadPauseButton, @NonNull ProgressBar downloadProgress,
      @NonNull TextView updateBadge) {
    this.rootView = rootView;
    this.appAction = appAction;
    this.appDeveloper = appDeveloper;
    this.appIcon = appIcon;
    this.appIconImage = appIconImage;
    this.appMeta = appMeta;
    this.appName = appName;
    this.downloadCancelButton = downloadCancelButton;
    this.downloadControls = downloadControls;
    this.downloadPauseButton = downloadPauseButton;
    this.downloadProgress = downloadProgress;
    this.updateBadge = updateBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only for layout parameters. With attachToParent true, addView is called on
    // parent, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so when a break leaves the block, id names the failed
    // view. With downloadProgress and updateBadge both missing, the exception reports
    // downloadProgress because it is checked first.
    missingId: {
      id = R.id.appAction;
      // findChildViewById returns null when no view has the id, and its result is cast to the
      // declared type. A view of another type under this id therefore fails with
      // ClassCastException rather than the missing-view exception.
      MaterialButton appAction = ViewBindings.findChildViewById(rootView, id);
      if (appAction == null) {
        break missingId;
      }

      id = R.id.appDeveloper;
      TextView appDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (appDeveloper == null) {
        break missingId;
      }

      id = R.id.appIcon;
      TextView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appIconImage;
      ImageView appIconImage = ViewBindings.findChildViewById(rootView, id);
      if (appIconImage == null) {
        break missingId;
      }

      id = R.id.appMeta;
      TextView appMeta = ViewBindings.findChildViewById(rootView, id);
      if (appMeta == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.downloadCancelButton;
      MaterialButton downloadCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadCancelButton == null) {
        break missingId;
      }

      id = R.id.downloadControls;
      LinearLayout downloadControls = ViewBindings.findChildViewById(rootView, id);
      if (downloadControls == null) {
        break missingId;
      }

      id = R.id.downloadPauseButton;
      MaterialButton downloadPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadPauseButton == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.updateBadge;
      TextView updateBadge = ViewBindings.findChildViewById(rootView, id);
      if (updateBadge == null) {
        break missingId;
      }

      // This is reached only after all eleven lookups succeed; the root cast throws
      // ClassCastException if item_app's root is not a MaterialCardView.
      return new ItemAppBinding((MaterialCardView) rootView, appAction, appDeveloper, appIcon,
          appIconImage, appMeta, appName, downloadCancelButton, downloadControls,
          downloadPauseButton, downloadProgress, updateBadge);
    }
    // Converts the numeric id held in id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
