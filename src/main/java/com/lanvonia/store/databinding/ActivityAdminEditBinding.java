/*
 * Holds typed references to the views of the activity_admin_edit layout, so callers can read and
 * change them without looking each one up. A binding comes from one of the two inflate methods,
 * which inflate that layout, or from bind, which takes a root that is already inflated. Both
 * inflate paths end in bind, and bind is the only caller of the private constructor. bind looks up
 * all 58 child views in a fixed order and stops at the first id it cannot find, throwing a
 * NullPointerException that names it, so a returned binding never has a null field. Every
 * reference is final and points at a view in the tree passed to bind, so changes made through the
 * fields show up in that tree.
 */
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding, whose single method getRoot is the only behaviour beyond the fields;
 * every other member is a view reference fixed when the instance is built.
 */
public final class ActivityAdminEditBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot and typed LinearLayout because bind casts
   * the root to that class before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view whose R.id has the same name as the field, found in bind.
   * None can be null on a constructed binding, since bind throws before it reaches the constructor
   * if any lookup fails.
   */
  @NonNull
  public final TextInputLayout apkUrlArm64Layout;

  @NonNull
  public final TextInputLayout apkUrlArmv7Layout;

  @NonNull
  public final TextInputLayout apkUrlLayout;

  @NonNull
  public final TextInputLayout categoryLayout;

  @NonNull
  public final TextInputLayout categoryUrLayout;

  @NonNull
  public final TextInputLayout comingSoonLayout;

  @NonNull
  public final TextInputLayout comingSoonUrLayout;

  @NonNull
  public final TextInputLayout descriptionLayout;

  @NonNull
  public final TextInputLayout descriptionUrLayout;

  @NonNull
  public final TextInputLayout developerLayout;

  @NonNull
  public final TextInputEditText editApkUrl;

  @NonNull
  public final TextInputEditText editApkUrlArm64;

  @NonNull
  public final TextInputEditText editApkUrlArmv7;

  /**
   * editCategory and editCategoryUr are typed MaterialAutoCompleteTextView rather than
   * TextInputEditText. The layout must therefore declare these two ids with that class or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView editCategory;

  @NonNull
  public final MaterialAutoCompleteTextView editCategoryUr;

  @NonNull
  public final TextInputEditText editComingSoon;

  @NonNull
  public final TextInputEditText editComingSoonUr;

  @NonNull
  public final TextInputEditText editDescription;

  @NonNull
  public final TextInputEditText editDescriptionUr;

  @NonNull
  public final TextInputEditText editDeveloper;

  @NonNull
  public final TextInputEditText editIconColor;

  @NonNull
  public final TextInputEditText editIconColor2;

  @NonNull
  public final TextInputEditText editIconUrl;

  @NonNull
  public final TextInputEditText editId;

  @NonNull
  public final TextInputEditText editMinSdk;

  @NonNull
  public final TextInputEditText editName;

  @NonNull
  public final TextInputEditText editNameUr;

  @NonNull
  public final TextInputEditText editPackageName;

  @NonNull
  public final TextInputEditText editScreenshots;

  @NonNull
  public final TextInputEditText editSizeBytes;

  @NonNull
  public final TextInputEditText editTagline;

  @NonNull
  public final TextInputEditText editTaglineUr;

  @NonNull
  public final TextInputEditText editVersionCode;

  @NonNull
  public final TextInputEditText editVersionName;

  @NonNull
  public final TextInputEditText editWhatsNew;

  @NonNull
  public final TextInputEditText editWhatsNewUr;

  /**
   * A MaterialCheckBox, so it carries a checked state rather than text; the binding only hands it
   * out and sets nothing on it.
   */
  @NonNull
  public final MaterialCheckBox featuredCheck;

  @NonNull
  public final TextInputLayout iconColor2Layout;

  @NonNull
  public final TextInputLayout iconColorLayout;

  /**
   * iconPreviewImage is an ImageView and iconPreviewLetter below is a plain TextView. Both are
   * required by bind, and neither is configured here.
   */
  @NonNull
  public final ImageView iconPreviewImage;

  @NonNull
  public final TextView iconPreviewLetter;

  @NonNull
  public final TextInputLayout iconUrlLayout;

  @NonNull
  public final TextInputLayout idLayout;

  /**
   * A plain TextView, not an input field. Like every field it is bound whatever its visibility,
   * because bind checks only that the id exists beneath the root.
   */
  @NonNull
  public final TextView idLockedNote;

  @NonNull
  public final TextInputLayout minSdkLayout;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputLayout nameUrLayout;

  @NonNull
  public final TextInputLayout packageLayout;

  /**
   * The only button among the fields. Click handling is not set here, so whatever uses this
   * binding must attach it.
   */
  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextInputLayout screenshotsLayout;

  @NonNull
  public final TextInputLayout sizeLayout;

  @NonNull
  public final TextInputLayout taglineLayout;

  @NonNull
  public final TextInputLayout taglineUrLayout;

  /**
   * Typed as the AndroidX AppCompat Toolbar, not android.widget.Toolbar, so the view with this id
   * must be of that class for the typed lookup in bind to succeed.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputLayout versionCodeLayout;

  @NonNull
  public final TextInputLayout versionNameLayout;

  @NonNull
  public final TextInputLayout whatsNewLayout;

  @NonNull
  public final TextInputLayout whatsNewUrLayout;

  /**
   * Private, so bind is the only way to build an instance. It just stores its 59 arguments, in the
   * same order as the field declarations, and checks none of them; non-null values are guaranteed
   * by bind.
   */
  private ActivityAdminEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout apkUrlArm64Layout, @NonNull TextInputLayout apkUrlArmv7Layout,
      @NonNull TextInputLayout apkUrlLayout, @NonNull TextInputLayout categoryLayout,
      @NonNull TextInputLayout categoryUrLayout, @NonNull TextInputLayout comingSoonLayout,
      @NonNull TextInputLayout comingSoonUrLayout, @NonNull TextInputLayout descriptionLayout,
      @NonNull TextInputLayout descriptionUrLayout, @NonNull TextInputLayout developerLayout,
      @NonNull TextInputEditText editApkUrl, @NonNull TextInputEditText editApkUrlArm64,
      @NonNull TextInputEditText editApkUrlArmv7,
      @NonNull MaterialAutoCompleteTextView editCategory,
      @NonNull MaterialAutoCompleteTextView editCategoryUr,
      @NonNull TextInputEditText editComingSoon, @NonNull TextInputEditText editComingSoonUr,
      @NonNull TextInputEditText editDescription, @NonNull TextInputEditText editDescriptionUr,
      @NonNull TextInputEditText editDeveloper, @NonNull TextInputEditText editIconColor,
      @NonNull TextInputEditText editIconColor2, @NonNull TextInputEditText editIconUrl,
      @NonNull TextInputEditText editId, @NonNull TextInputEditText editMinSdk,
      @NonNull TextInputEditText editName, @NonNull TextInputEditText editNameUr,
      @NonNull TextInputEditText editPackageName, @NonNull TextInputEditText editScreenshots,
      @NonNull TextInputEditText editSizeBytes, @NonNull TextInputEditText editTagline,
      @NonNull TextInputEditText editTaglineUr, @NonNull TextInputEditText editVersionCode,
      @NonNull TextInputEditText editVersionName, @NonNull TextInputEditText editWhatsNew,
      @NonNull TextInputEditText editWhatsNewUr, @NonNull MaterialCheckBox featuredCheck,
      @NonNull TextInputLayout iconColor2Layout, @NonNull TextInputLayout iconColorLayout,
      @NonNull ImageView iconPreviewImage, @NonNull TextView iconPreviewLetter,
      @NonNull TextInputLayout iconUrlLayout, @NonNull TextInputLayout idLayout,
      @NonNull TextView idLockedNote, @NonNull TextInputLayout minSdkLayout,
      @NonNull TextInputLayout nameLayout, @NonNull TextInputLayout nameUrLayout,
      @NonNull TextInputLayout packageLayout, @NonNull MaterialButton saveButton,
      @NonNull TextInputLayout screenshotsLayout, @NonNull TextInputLayout sizeLayout,
      @NonNull TextInputLayout taglineLayout, @NonNull TextInputLayout taglineUrLayout,
      @NonNull Toolbar toolbar, @NonNull TextInputLayout versionCodeLayout,
      @NonNull TextInputLayout versionNameLayout, @NonNull TextInputLayout whatsNewLayout,
      @NonNull TextInputLayout whatsNewUrLayout) {
    // Plain assignments into final fields, so each reference stays tied to the one view tree bind
    // was given and cannot be swapped later.
    this.rootView = rootView;
    this.apkUrlArm64Layout = apkUrlArm64Layout;
    this.apkUrlArmv7Layout = apkUrlArmv7Layout;
    this.apkUrlLayout = apkUrlLayout;
    this.categoryLayout = categoryLayout;
    this.categoryUrLayout = categoryUrLayout;
    this.comingSoonLayout = comingSoonLayout;
    this.comingSoonUrLayout = comingSoonUrLayout;
    this.descriptionLayout = descriptionLayout;
    this.descriptionUrLayout = descriptionUrLayout;
    this.developerLayout = developerLayout;
    this.editApkUrl = editApkUrl;
    this.editApkUrlArm64 = editApkUrlArm64;
    this.editApkUrlArmv7 = editApkUrlArmv7;
    this.editCategory = editCategory;
    this.editCategoryUr = editCategoryUr;
    this.editComingSoon = editComingSoon;
    this.editComingSoonUr = editComingSoonUr;
    this.editDescription = editDescription;
    this.editDescriptionUr = editDescriptionUr;
    this.editDeveloper = editDeveloper;
    this.editIconColor = editIconColor;
    this.editIconColor2 = editIconColor2;
    this.editIconUrl = editIconUrl;
    this.editId = editId;
    this.editMinSdk = editMinSdk;
    this.editName = editName;
    this.editNameUr = editNameUr;
    this.editPackageName = editPackageName;
    this.editScreenshots = editScreenshots;
    this.editSizeBytes = editSizeBytes;
    this.editTagline = editTagline;
    this.editTaglineUr = editTaglineUr;
    this.editVersionCode = editVersionCode;
    this.editVersionName = editVersionName;
    this.editWhatsNew = editWhatsNew;
    this.editWhatsNewUr = editWhatsNewUr;
    this.featuredCheck = featuredCheck;
    this.iconColor2Layout = iconColor2Layout;
    this.iconColorLayout = iconColorLayout;
    this.iconPreviewImage = iconPreviewImage;
    this.iconPreviewLetter = iconPreviewLetter;
    this.iconUrlLayout = iconUrlLayout;
    this.idLayout = idLayout;
    this.idLockedNote = idLockedNote;
    this.minSdkLayout = minSdkLayout;
    this.nameLayout = nameLayout;
    this.nameUrLayout = nameUrLayout;
    this.packageLayout = packageLayout;
    this.saveButton = saveButton;
    this.screenshotsLayout = screenshotsLayout;
    this.sizeLayout = sizeLayout;
    this.taglineLayout = taglineLayout;
    this.taglineUrLayout = taglineUrLayout;
    this.toolbar = toolbar;
    this.versionCodeLayout = versionCodeLayout;
    this.versionNameLayout = versionNameLayout;
    this.whatsNewLayout = whatsNewLayout;
    this.whatsNewUrLayout = whatsNewUrLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root itself on every call, the same object bind received.
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attachment.
   */
  @NonNull
  public static ActivityAdminEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // width and height attributes are not turned into LayoutParams here; the caller decides where
    // getRoot() is added.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment always off and then adds the root by hand when asked. With
   * attachToRoot true, LayoutInflater.inflate would return the parent instead of the new root, and
   * bind needs the new root.
   */
  @NonNull
  public static ActivityAdminEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent even with false lets the inflater create LayoutParams that suit parent's type
    // for the new root, without attaching it yet.
    View root = inflater.inflate(R.layout.activity_admin_edit, parent, false);
    // When attachToParent is true, parent must be non-null. A null parent reaches addView and
    // throws a NullPointerException after the layout has already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add. If the layout lacks a required id, the exception is thrown only
    // after root has been added to parent, and no binding is returned.
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout. It looks up each id beneath rootView in
   * the same order as the field declarations, and builds the binding only when every lookup
   * succeeded.
   */
  @NonNull
  public static ActivityAdminEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The labelled block is a single exit for failures. Any null lookup breaks past the return, so
    // the code after the block runs only when a view is missing, and id then holds that view's id.
    // Example: if the layout lacked editTagline but had every view before it, 30 lookups succeed,
    // id is set to R.id.editTagline, and the break skips straight to the throw.
    missingId: {
      // id is assigned before each lookup rather than after, so at a break it names the view that
      // was not found, not the one before it.
      id = R.id.apkUrlArm64Layout;
      // findChildViewById returns a generic type inferred from this variable. A view that has this
      // id but the wrong class therefore fails on this line with a ClassCastException, before the
      // null check is reached.
      TextInputLayout apkUrlArm64Layout = ViewBindings.findChildViewById(rootView, id);
      if (apkUrlArm64Layout == null) {
        break missingId;
      }

      id = R.id.apkUrlArmv7Layout;
      TextInputLayout apkUrlArmv7Layout = ViewBindings.findChildViewById(rootView, id);
      if (apkUrlArmv7Layout == null) {
        break missingId;
      }

      id = R.id.apkUrlLayout;
      TextInputLayout apkUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (apkUrlLayout == null) {
        break missingId;
      }

      id = R.id.categoryLayout;
      TextInputLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.categoryUrLayout;
      TextInputLayout categoryUrLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryUrLayout == null) {
        break missingId;
      }

      id = R.id.comingSoonLayout;
      TextInputLayout comingSoonLayout = ViewBindings.findChildViewById(rootView, id);
      if (comingSoonLayout == null) {
        break missingId;
      }

      id = R.id.comingSoonUrLayout;
      TextInputLayout comingSoonUrLayout = ViewBindings.findChildViewById(rootView, id);
      if (comingSoonUrLayout == null) {
        break missingId;
      }

      id = R.id.descriptionLayout;
      TextInputLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.descriptionUrLayout;
      TextInputLayout descriptionUrLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionUrLayout == null) {
        break missingId;
      }

      id = R.id.developerLayout;
      TextInputLayout developerLayout = ViewBindings.findChildViewById(rootView, id);
      if (developerLayout == null) {
        break missingId;
      }

      // The edit fields are looked up on their own ids, separate from the layout fields above. A
      // layout that has a wrapper but lacks the field's own id still fails here.
      id = R.id.editApkUrl;
      TextInputEditText editApkUrl = ViewBindings.findChildViewById(rootView, id);
      if (editApkUrl == null) {
        break missingId;
      }

      id = R.id.editApkUrlArm64;
      TextInputEditText editApkUrlArm64 = ViewBindings.findChildViewById(rootView, id);
      if (editApkUrlArm64 == null) {
        break missingId;
      }

      id = R.id.editApkUrlArmv7;
      TextInputEditText editApkUrlArmv7 = ViewBindings.findChildViewById(rootView, id);
      if (editApkUrlArmv7 == null) {
        break missingId;
      }

      id = R.id.editCategory;
      MaterialAutoCompleteTextView editCategory = ViewBindings.findChildViewById(rootView, id);
      if (editCategory == null) {
        break missingId;
      }

      id = R.id.editCategoryUr;
      MaterialAutoCompleteTextView editCategoryUr = ViewBindings.findChildViewById(rootView, id);
      if (editCategoryUr == null) {
        break missingId;
      }

      id = R.id.editComingSoon;
      TextInputEditText editComingSoon = ViewBindings.findChildViewById(rootView, id);
      if (editComingSoon == null) {
        break missingId;
      }

      id = R.id.editComingSoonUr;
      TextInputEditText editComingSoonUr = ViewBindings.findChildViewById(rootView, id);
      if (editComingSoonUr == null) {
        break missingId;
      }

      id = R.id.editDescription;
      TextInputEditText editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.editDescriptionUr;
      TextInputEditText editDescriptionUr = ViewBindings.findChildViewById(rootView, id);
      if (editDescriptionUr == null) {
        break missingId;
      }

      id = R.id.editDeveloper;
      TextInputEditText editDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (editDeveloper == null) {
        break missingId;
      }

      id = R.id.editIconColor;
      TextInputEditText editIconColor = ViewBindings.findChildViewById(rootView, id);
      if (editIconColor == null) {
        break missingId;
      }

      id = R.id.editIconColor2;
      TextInputEditText editIconColor2 = ViewBindings.findChildViewById(rootView, id);
      if (editIconColor2 == null) {
        break missingId;
      }

      id = R.id.editIconUrl;
      TextInputEditText editIconUrl = ViewBindings.findChildViewById(rootView, id);
      if (editIconUrl == null) {
        break missingId;
      }

      id = R.id.editId;
      TextInputEditText editId = ViewBindings.findChildViewById(rootView, id);
      if (editId == null) {
        break missingId;
      }

      id = R.id.editMinSdk;
      TextInputEditText editMinSdk = ViewBindings.findChildViewById(rootView, id);
      if (editMinSdk == null) {
        break missingId;
      }

      id = R.id.editName;
      TextInputEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editNameUr;
      TextInputEditText editNameUr = ViewBindings.findChildViewById(rootView, id);
      if (editNameUr == null) {
        break missingId;
      }

      id = R.id.editPackageName;
      TextInputEditText editPackageName = ViewBindings.findChildViewById(rootView, id);
      if (editPackageName == null) {
        break missingId;
      }

      id = R.id.editScreenshots;
      TextInputEditText editScreenshots = ViewBindings.findChildViewById(rootView, id);
      if (editScreenshots == null) {
        break missingId;
      }

      id = R.id.editSizeBytes;
      TextInputEditText editSizeBytes = ViewBindings.findChildViewById(rootView, id);
      if (editSizeBytes == null) {
        break missingId;
      }

      id = R.id.editTagline;
      TextInputEditText editTagline = ViewBindings.findChildViewById(rootView, id);
      if (editTagline == null) {
        break missingId;
      }

      id = R.id.editTaglineUr;
      TextInputEditText editTaglineUr = ViewBindings.findChildViewById(rootView, id);
      if (editTaglineUr == null) {
        break missingId;
      }

      id = R.id.editVersionCode;
      TextInputEditText editVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (editVersionCode == null) {
        break missingId;
      }

      id = R.id.editVersionName;
      TextInputEditText editVersionName = ViewBindings.findChildViewById(rootView, id);
      if (editVersionName == null) {
        break missingId;
      }

      id = R.id.editWhatsNew;
      TextInputEditText editWhatsNew = ViewBindings.findChildViewById(rootView, id);
      if (editWhatsNew == null) {
        break missingId;
      }

      id = R.id.editWhatsNewUr;
      TextInputEditText editWhatsNewUr = ViewBindings.findChildViewById(rootView, id);
      if (editWhatsNewUr == null) {
        break missingId;
      }

      id = R.id.featuredCheck;
      MaterialCheckBox featuredCheck = ViewBindings.findChildViewById(rootView, id);
      if (featuredCheck == null) {
        break missingId;
      }

      id = R.id.iconColor2Layout;
      TextInputLayout iconColor2Layout = ViewBindings.findChildViewById(rootView, id);
      if (iconColor2Layout == null) {
        break missingId;
      }

      id = R.id.iconColorLayout;
      TextInputLayout iconColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconColorLayout == null) {
        break missingId;
      }

      id = R.id.iconPreviewImage;
      ImageView iconPreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (iconPreviewImage == null) {
        break missingId;
      }

      id = R.id.iconPreviewLetter;
      TextView iconPreviewLetter = ViewBindings.findChildViewById(rootView, id);
      if (iconPreviewLetter == null) {
        break missingId;
      }

      id = R.id.iconUrlLayout;
      TextInputLayout iconUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconUrlLayout == null) {
        break missingId;
      }

      id = R.id.idLayout;
      TextInputLayout idLayout = ViewBindings.findChildViewById(rootView, id);
      if (idLayout == null) {
        break missingId;
      }

      id = R.id.idLockedNote;
      TextView idLockedNote = ViewBindings.findChildViewById(rootView, id);
      if (idLockedNote == null) {
        break missingId;
      }

      id = R.id.minSdkLayout;
      TextInputLayout minSdkLayout = ViewBindings.findChildViewById(rootView, id);
      if (minSdkLayout == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nameUrLayout;
      TextInputLayout nameUrLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameUrLayout == null) {
        break missingId;
      }

      id = R.id.packageLayout;
      TextInputLayout packageLayout = ViewBindings.findChildViewById(rootView, id);
      if (packageLayout == null) {
        break missingId;
      }

      // saveButton goes through the same null check as every input. A layout without a save button
      // cannot be bound at all, even if the caller never uses the button.
      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.screenshotsLayout;
      TextInputLayout screenshotsLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenshotsLayout == null) {
        break missingId;
      }

      id = R.id.sizeLayout;
      TextInputLayout sizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sizeLayout == null) {
        break missingId;
      }

      id = R.id.taglineLayout;
      TextInputLayout taglineLayout = ViewBindings.findChildViewById(rootView, id);
      if (taglineLayout == null) {
        break missingId;
      }

      id = R.id.taglineUrLayout;
      TextInputLayout taglineUrLayout = ViewBindings.findChildViewById(rootView, id);
      if (taglineUrLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.versionCodeLayout;
      TextInputLayout versionCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionCodeLayout == null) {
        break missingId;
      }

      id = R.id.versionNameLayout;
      TextInputLayout versionNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionNameLayout == null) {
        break missingId;
      }

      id = R.id.whatsNewLayout;
      TextInputLayout whatsNewLayout = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewLayout == null) {
        break missingId;
      }

      // Last lookup in the chain. Getting past this check means all 58 views were found, and the
      // return below always runs.
      id = R.id.whatsNewUrLayout;
      TextInputLayout whatsNewUrLayout = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewUrLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child was found. A root of another
      // class therefore fails with a ClassCastException, not the missing-view message, and only
      // when no child is missing.
      return new ActivityAdminEditBinding((LinearLayout) rootView, apkUrlArm64Layout,
          apkUrlArmv7Layout, apkUrlLayout, categoryLayout, categoryUrLayout, comingSoonLayout,
          comingSoonUrLayout, descriptionLayout, descriptionUrLayout, developerLayout, editApkUrl,
          editApkUrlArm64, editApkUrlArmv7, editCategory, editCategoryUr, editComingSoon,
          editComingSoonUr, editDescription, editDescriptionUr, editDeveloper, editIconColor,
          editIconColor2, editIconUrl, editId, editMinSdk, editName, editNameUr, editPackageName,
          editScreenshots, editSizeBytes, editTagline, editTaglineUr, editVersionCode,
          editVersionName, editWhatsNew, editWhatsNewUr, featuredCheck, iconColor2Layout,
          iconColorLayout, iconPreviewImage, iconPreviewLetter, iconUrlLayout, idLayout,
          idLockedNote, minSdkLayout, nameLayout, nameUrLayout, packageLayout, saveButton,
          screenshotsLayout, sizeLayout, taglineLayout, taglineUrLayout, toolbar, versionCodeLayout,
          versionNameLayout, whatsNewLayout, whatsNewUrLayout);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // is readable. This local String can share the label's name because labels and variables live
    // in separate namespaces in Java.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first missing view in lookup order. No partial
    // binding escapes, because the constructor call is never reached on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
