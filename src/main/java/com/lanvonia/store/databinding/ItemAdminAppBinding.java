/*
 * Binds the item_admin_app layout, whose root is a MaterialCardView, to typed fields for its name,
 * package and meta text, a TextView and an ImageView for the icon, and edit, update and delete
 * buttons. inflate inflates the layout without attaching it, optionally adds it to the given
 * parent, and passes the root to bind. bind checks eight child ids in a fixed order and constructs
 * the binding only after all are found; otherwise it throws a NullPointerException that names the
 * missing resource.
 */
package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemAdminAppBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * appIcon is a TextView while appIconImage is an ImageView, and both are required, so the layout
   * must contain a view with each id.
   */
  @NonNull
  public final TextView appIcon;

  @NonNull
  public final ImageView appIconImage;

  @NonNull
  public final TextView appMeta;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appPackage;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final MaterialButton editButton;

  @NonNull
  public final MaterialButton updateButton;

  private ItemAdminAppBinding(@NonNull MaterialCardView rootView, @NonNull TextView appIcon,
      @NonNull ImageView appIconImage, @NonNull TextView appMeta, @NonNull TextView appName,
      @NonNull TextView appPackage, @NonNull MaterialButton deleteButton,
      @NonNull MaterialButton editButton, @NonNull MaterialButton updateButton) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appIconImage = appIconImage;
    this.appMeta = appMeta;
    this.appName = appName;
    this.appPackage = appPackage;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent give layout parameters without adding the
    // view. A true flag then calls addView on parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_admin_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminAppBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call with id still
    // holding the id that failed, which the exception text then names.
    missingId: {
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

      id = R.id.appPackage;
      TextView appPackage = ViewBindings.findChildViewById(rootView, id);
      if (appPackage == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.updateButton;
      MaterialButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // This is reached only when all eight lookups returned non-null; the cast throws
      // ClassCastException if the layout root is not a MaterialCardView.
      return new ItemAdminAppBinding((MaterialCardView) rootView, appIcon, appIconImage, appMeta,
          appName, appPackage, deleteButton, editButton, updateButton);
    }
    // getResourceName turns the numeric id into its full resource name, so the message identifies
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
