/*
 * Binds the views of the activity_detail layout to typed public fields, so callers reach each
 * widget without their own findViewById calls. Both inflate overloads build the layout and pass
 * its root to bind. bind is also the entry point when a root view already exists. bind looks up
 * thirty children in a fixed order and hands them to the private constructor. A binding is built
 * only when every child was found, so each field is non-null for the binding's lifetime. A missing
 * child stops construction with an exception that names the first absent ID.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityDetailBinding implements ViewBinding {
  /**
   * The layout's top-level view, exposed only through getRoot(). bind casts it to LinearLayout, so
   * a root of any other type cannot produce a binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields are final and set once by the constructor, so the binding always refers to
   * the same widgets. The widgets themselves stay mutable and are changed through these
   * references.
   */
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView bottomBarMeta;

  @NonNull
  public final TextView chipCategory;

  @NonNull
  public final TextView chipSize;

  @NonNull
  public final TextView chipVersion;

  @NonNull
  public final MaterialCardView comingSoonCard;

  @NonNull
  public final TextView comingSoonNote;

  @NonNull
  public final TextView detailDescription;

  @NonNull
  public final TextView detailDeveloper;

  /**
   * Container views such as this one are found by ID just like leaf widgets. Nothing checks that a
   * found child actually sits inside the container it appears under.
   */
  @NonNull
  public final LinearLayout detailHeader;

  @NonNull
  public final TextView detailIcon;

  @NonNull
  public final ImageView detailIconImage;

  @NonNull
  public final TextView detailMeta;

  @NonNull
  public final TextView detailName;

  @NonNull
  public final TextView detailTagline;

  @NonNull
  public final MaterialButton downloadCancelButton;

  @NonNull
  public final LinearLayout downloadControls;

  @NonNull
  public final TextView downloadNote;

  @NonNull
  public final MaterialButton downloadPauseButton;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView installedNote;

  @NonNull
  public final LinearLayout metaChips;

  /**
   * Only the view is found and stored here; bind sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView screenshotList;

  @NonNull
  public final LinearLayout screenshotsSection;

  @NonNull
  public final TextView screenshotsTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MaterialButton uninstallButton;

  @NonNull
  public final MaterialCardView whatsNewCard;

  @NonNull
  public final LinearLayout whatsNewList;

  @NonNull
  public final TextView whatsNewTitle;

  /**
   * Private, so bind is the only way to build a binding, and it passes views already proven
   * non-null. Many neighbouring parameters share the TextView type, so swapping two of them in
   * bind's call would still compile and bind the wrong widgets.
   */
  private ActivityDetailBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton actionButton,
      @NonNull TextView bottomBarMeta, @NonNull TextView chipCategory, @NonNull TextView chipSize,
      @NonNull TextView chipVersion, @NonNull MaterialCardView comingSoonCard,
      @NonNull TextView comingSoonNote, @NonNull TextView detailDescription,
      @NonNull TextView detailDeveloper, @NonNull LinearLayout detailHeader,
      @NonNull TextView detailIcon, @NonNull ImageView detailIconImage, @NonNull TextView detailMeta,
      @NonNull TextView detailName, @NonNull TextView detailTagline,
      @NonNull MaterialButton downloadCancelButton, @NonNull LinearLayout downloadControls,
      @NonNull TextView downloadNote, @NonNull MaterialButton downloadPauseButton,
      @NonNull ProgressBar downloadProgress, @NonNull TextView installedNote,
      @NonNull LinearLayout metaChips, @NonNull RecyclerView screenshotList,
      @NonNull LinearLayout screenshotsSection, @NonNull TextView screenshotsTitle,
      @NonNull Toolbar toolbar, @NonNull MaterialButton uninstallButton,
      @NonNull MaterialCardView whatsNewCard, @NonNull LinearLayout whatsNewList,
      @NonNull TextView whatsNewTitle) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bottomBarMeta = bottomBarMeta;
    this.chipCategory = chipCategory;
    this.chipSize = chipSize;
    this.chipVersion = chipVersion;
    this.comingSoonCard = comingSoonCard;
    this.comingSoonNote = comingSoonNote;
    this.detailDescription = detailDescription;
    this.detailDeveloper = detailDeveloper;
    this.detailHeader = detailHeader;
    this.detailIcon = detailIcon;
    this.detailIconImage = detailIconImage;
    this.detailMeta = detailMeta;
    this.detailName = detailName;
    this.detailTagline = detailTagline;
    this.downloadCancelButton = downloadCancelButton;
    this.downloadControls = downloadControls;
    this.downloadNote = downloadNote;
    this.downloadPauseButton = downloadPauseButton;
    this.downloadProgress = downloadProgress;
    this.installedNote = installedNote;
    this.metaChips = metaChips;
    this.screenshotList = screenshotList;
    this.screenshotsSection = screenshotsSection;
    this.screenshotsTitle = screenshotsTitle;
    this.toolbar = toolbar;
    this.uninstallButton = uninstallButton;
    this.whatsNewCard = whatsNewCard;
    this.whatsNewList = whatsNewList;
    this.whatsNewTitle = whatsNewTitle;
  }

  /**
   * The return type is narrowed from the View that ViewBinding declares, so callers get the
   * LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_* attributes are not resolved against any container.
   * The caller must add the returned root to a window or view itself.
   */
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater is always told not to attach, so it returns the layout's own root rather than
   * parent. parent is still passed so the root gets layout params made for that container. When
   * attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind throws, the half-built view stays attached
      // to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step writes id before its lookup, so when a lookup returns null the break leaves id
   * holding exactly that absent ID. The lookups run in a fixed order, so when several views are
   * absent only the first in that order is reported: with both bottomBarMeta and toolbar missing,
   * the message names bottomBarMeta.
   */
  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value is still readable after a break.
    int id;
    // The labeled block gives every failed lookup one exit. break skips the constructor and falls
    // through to the throw, while full success returns from inside the block.
    missingId: {
      id = R.id.actionButton;
      // findChildViewById is generic, so the declared type of the local decides the expected
      // class. A view that has this ID but a different class fails with ClassCastException at this
      // assignment instead of giving null.
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottomBarMeta;
      TextView bottomBarMeta = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarMeta == null) {
        break missingId;
      }

      id = R.id.chipCategory;
      TextView chipCategory = ViewBindings.findChildViewById(rootView, id);
      if (chipCategory == null) {
        break missingId;
      }

      id = R.id.chipSize;
      TextView chipSize = ViewBindings.findChildViewById(rootView, id);
      if (chipSize == null) {
        break missingId;
      }

      id = R.id.chipVersion;
      TextView chipVersion = ViewBindings.findChildViewById(rootView, id);
      if (chipVersion == null) {
        break missingId;
      }

      id = R.id.comingSoonCard;
      MaterialCardView comingSoonCard = ViewBindings.findChildViewById(rootView, id);
      if (comingSoonCard == null) {
        break missingId;
      }

      id = R.id.comingSoonNote;
      TextView comingSoonNote = ViewBindings.findChildViewById(rootView, id);
      if (comingSoonNote == null) {
        break missingId;
      }

      id = R.id.detailDescription;
      TextView detailDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailDescription == null) {
        break missingId;
      }

      id = R.id.detailDeveloper;
      TextView detailDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (detailDeveloper == null) {
        break missingId;
      }

      id = R.id.detailHeader;
      LinearLayout detailHeader = ViewBindings.findChildViewById(rootView, id);
      if (detailHeader == null) {
        break missingId;
      }

      id = R.id.detailIcon;
      TextView detailIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailIcon == null) {
        break missingId;
      }

      id = R.id.detailIconImage;
      ImageView detailIconImage = ViewBindings.findChildViewById(rootView, id);
      if (detailIconImage == null) {
        break missingId;
      }

      id = R.id.detailMeta;
      TextView detailMeta = ViewBindings.findChildViewById(rootView, id);
      if (detailMeta == null) {
        break missingId;
      }

      id = R.id.detailName;
      TextView detailName = ViewBindings.findChildViewById(rootView, id);
      if (detailName == null) {
        break missingId;
      }

      id = R.id.detailTagline;
      TextView detailTagline = ViewBindings.findChildViewById(rootView, id);
      if (detailTagline == null) {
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

      id = R.id.downloadNote;
      TextView downloadNote = ViewBindings.findChildViewById(rootView, id);
      if (downloadNote == null) {
        break missingId;
      }

      id = R.id.downloadPauseButton;
      MaterialButton downloadPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadPauseButton == null) {
        break missingId;
      }

      // ProgressBar is the declared type, so a view of any other class with this ID fails at this
      // assignment.
      id = R.id.downloadProgress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.installedNote;
      TextView installedNote = ViewBindings.findChildViewById(rootView, id);
      if (installedNote == null) {
        break missingId;
      }

      id = R.id.metaChips;
      LinearLayout metaChips = ViewBindings.findChildViewById(rootView, id);
      if (metaChips == null) {
        break missingId;
      }

      id = R.id.screenshotList;
      RecyclerView screenshotList = ViewBindings.findChildViewById(rootView, id);
      if (screenshotList == null) {
        break missingId;
      }

      id = R.id.screenshotsSection;
      LinearLayout screenshotsSection = ViewBindings.findChildViewById(rootView, id);
      if (screenshotsSection == null) {
        break missingId;
      }

      id = R.id.screenshotsTitle;
      TextView screenshotsTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenshotsTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.uninstallButton;
      MaterialButton uninstallButton = ViewBindings.findChildViewById(rootView, id);
      if (uninstallButton == null) {
        break missingId;
      }

      id = R.id.whatsNewCard;
      MaterialCardView whatsNewCard = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewCard == null) {
        break missingId;
      }

      id = R.id.whatsNewList;
      LinearLayout whatsNewList = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewList == null) {
        break missingId;
      }

      id = R.id.whatsNewTitle;
      TextView whatsNewTitle = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewTitle == null) {
        break missingId;
      }

      // The cast runs only after all thirty lookups succeed. A root that is not a LinearLayout but
      // holds every child therefore fails with ClassCastException, not with the missing-ID
      // exception.
      return new ActivityDetailBinding((LinearLayout) rootView, actionButton, bottomBarMeta,
          chipCategory, chipSize, chipVersion, comingSoonCard, comingSoonNote, detailDescription,
          detailDeveloper, detailHeader, detailIcon, detailIconImage, detailMeta, detailName,
          detailTagline, downloadCancelButton, downloadControls, downloadNote, downloadPauseButton,
          downloadProgress, installedNote, metaChips, screenshotList, screenshotsSection,
          screenshotsTitle, toolbar, uninstallButton, whatsNewCard, whatsNewList, whatsNewTitle);
    }
    // getResourceName gives the "package:type/entry" form, for example
    // "com.lanvonia.store:id/toolbar" when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id always names the view that was not found. The exception
    // type is NullPointerException even though the cause is a layout that lacks the view, so the
    // message is what identifies the problem.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
