package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of activity_about, whose root must be a LinearLayout. The author texts are static
 * in the layout, so only the toolbar, the contact card and the two buttons are bound.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The whole card is the click target for the email contact, so it is bound as the card itself.
   */
  @NonNull
  public final MaterialCardView contactCard;

  @NonNull
  public final MaterialButton malikimadhabButton;

  /**
   * The androidx.appcompat Toolbar, as setSupportActionBar requires. A MaterialToolbar in the
   * layout also passes the cast, since it extends this class.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MaterialButton viewAppsButton;

  private ActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView contactCard, @NonNull MaterialButton malikimadhabButton,
      @NonNull Toolbar toolbar, @NonNull MaterialButton viewAppsButton) {
    this.rootView = rootView;
    this.contactCard = contactCard;
    this.malikimadhabButton = malikimadhabButton;
    this.toolbar = toolbar;
    this.viewAppsButton = viewAppsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done below, so bind always receives the
    // inflated root and never the parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id keeps the one being tried, so the exception names the
    // first missing view.
    missingId: {
      id = R.id.contactCard;
      MaterialCardView contactCard = ViewBindings.findChildViewById(rootView, id);
      if (contactCard == null) {
        break missingId;
      }

      id = R.id.malikimadhabButton;
      MaterialButton malikimadhabButton = ViewBindings.findChildViewById(rootView, id);
      if (malikimadhabButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewAppsButton;
      MaterialButton viewAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAppsButton == null) {
        break missingId;
      }

      // If the layout root is not a LinearLayout, this cast throws ClassCastException rather than
      // the missing-view exception.
      return new ActivityAboutBinding((LinearLayout) rootView, contactCard, malikimadhabButton,
          toolbar, viewAppsButton);
    }
    // Reached only through a break, with id set to the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
