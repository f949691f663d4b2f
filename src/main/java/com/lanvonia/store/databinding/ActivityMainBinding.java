/*
 * Binds the views of the activity_main layout, whose root is a DrawerLayout, to typed public
 * fields. Both inflate overloads inflate the layout and pass its root to bind. bind looks up
 * twenty-seven children by ID and takes drawerLayout from the root itself. Then it hands
 * everything to the private constructor, so each field of a finished binding is non-null. If a
 * child is absent, no binding is made; bind throws with the first missing ID in lookup order, so
 * callers get either a complete binding or an exception.
 */
package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root, cast to DrawerLayout in bind. The same object is also stored in the public
   * drawerLayout field.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final HorizontalScrollView chipsScroll;

  @NonNull
  public final LinearLayout contentColumn;

  @NonNull
  public final ImageButton drawerButton;

  /**
   * The only field that bind does not look up by ID; it holds the root view itself.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final ImageView emptyStateMark;

  @NonNull
  public final LinearLayout featuredBackground;

  @NonNull
  public final MaterialButton featuredButton;

  @NonNull
  public final MaterialCardView featuredCard;

  @NonNull
  public final MaterialButton featuredDetailsButton;

  @NonNull
  public final ImageButton featuredDismiss;

  @NonNull
  public final TextView featuredIcon;

  @NonNull
  public final ImageView featuredIconImage;

  @NonNull
  public final TextView featuredMeta;

  @NonNull
  public final TextView featuredName;

  @NonNull
  public final TextView featuredTagline;

  @NonNull
  public final LinearLayout loadingState;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialButton refreshButton;

  /**
   * Typed as TextInputEditText, so the view in the layout with this ID must be that class or a
   * subclass, or bind fails at its lookup.
   */
  @NonNull
  public final TextInputEditText search;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final TextView sourceNote;

  /**
   * Held with its SwipeRefreshLayout type so callers can use that class's own methods without
   * casting.
   */
  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, so instances come only from bind, after every lookup has passed. Several neighbouring
   * parameters share a type (TextView, MaterialButton, ImageButton), so a reordered argument in
   * bind would compile and bind the wrong widget.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull ChipGroup chipGroup,
      @NonNull HorizontalScrollView chipsScroll, @NonNull LinearLayout contentColumn,
      @NonNull ImageButton drawerButton, @NonNull DrawerLayout drawerLayout,
      @NonNull TextView emptyState, @NonNull ImageView emptyStateMark,
      @NonNull LinearLayout featuredBackground, @NonNull MaterialButton featuredButton,
      @NonNull MaterialCardView featuredCard,
      @NonNull MaterialButton featuredDetailsButton, @NonNull ImageButton featuredDismiss,
      @NonNull TextView featuredIcon, @NonNull ImageView featuredIconImage,
      @NonNull TextView featuredMeta, @NonNull TextView featuredName,
      @NonNull TextView featuredTagline, @NonNull LinearLayout loadingState,
      @NonNull NavigationView navView, @NonNull RecyclerView recycler,
      @NonNull MaterialButton refreshButton, @NonNull TextInputEditText search,
      @NonNull TextView sectionTitle, @NonNull TextView sourceNote,
      @NonNull SwipeRefreshLayout swipe, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.chipGroup = chipGroup;
    this.chipsScroll = chipsScroll;
    this.contentColumn = contentColumn;
    this.drawerButton = drawerButton;
    this.drawerLayout = drawerLayout;
    this.emptyState = emptyState;
    this.emptyStateMark = emptyStateMark;
    this.featuredBackground = featuredBackground;
    this.featuredButton = featuredButton;
    this.featuredCard = featuredCard;
    this.featuredDetailsButton = featuredDetailsButton;
    this.featuredDismiss = featuredDismiss;
    this.featuredIcon = featuredIcon;
    this.featuredIconImage = featuredIconImage;
    this.featuredMeta = featuredMeta;
    this.featuredName = featuredName;
    this.featuredTagline = featuredTagline;
    this.loadingState = loadingState;
    this.navView = navView;
    this.recycler = recycler;
    this.refreshButton = refreshButton;
    this.search = search;
    this.sectionTitle = sectionTitle;
    this.sourceNote = sourceNote;
    this.swipe = swipe;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the DrawerLayout root without a cast, narrowing the View type that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the root's layout_* attributes have no container to
   * be resolved against. The caller places the returned root itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the layout's own root comes back and bind can
   * search it. parent only supplies layout params. It must be non-null whenever attachToParent is
   * true, because addView is called on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // The view is attached before bind checks it, so a bind failure leaves an attached view with
      // no binding.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every step stores the ID in id before looking it up, so a null result leaves id pointing at
   * the missing view when the block is left. Lookups follow a fixed order, so if both chipGroup
   * and search are absent the message names chipGroup.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the return and reaches the throw. Only a run with no missing
    // view reaches the constructor call.
    missingId: {
      id = R.id.bottomNav;
      // The local's declared type sets the class that findChildViewById must return. A view with
      // this ID but another class throws ClassCastException here rather than giving null.
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chipsScroll;
      HorizontalScrollView chipsScroll = ViewBindings.findChildViewById(rootView, id);
      if (chipsScroll == null) {
        break missingId;
      }

      id = R.id.contentColumn;
      LinearLayout contentColumn = ViewBindings.findChildViewById(rootView, id);
      if (contentColumn == null) {
        break missingId;
      }

      id = R.id.drawerButton;
      ImageButton drawerButton = ViewBindings.findChildViewById(rootView, id);
      if (drawerButton == null) {
        break missingId;
      }

      // This cast runs only when the first five lookups succeed. A root that is not a DrawerLayout
      // then fails here with ClassCastException, even if later views are also absent.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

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

      id = R.id.featuredBackground;
      LinearLayout featuredBackground = ViewBindings.findChildViewById(rootView, id);
      if (featuredBackground == null) {
        break missingId;
      }

      id = R.id.featuredButton;
      MaterialButton featuredButton = ViewBindings.findChildViewById(rootView, id);
      if (featuredButton == null) {
        break missingId;
      }

      id = R.id.featuredCard;
      MaterialCardView featuredCard = ViewBindings.findChildViewById(rootView, id);
      if (featuredCard == null) {
        break missingId;
      }

      id = R.id.featuredDetailsButton;
      MaterialButton featuredDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (featuredDetailsButton == null) {
        break missingId;
      }

      id = R.id.featuredDismiss;
      ImageButton featuredDismiss = ViewBindings.findChildViewById(rootView, id);
      if (featuredDismiss == null) {
        break missingId;
      }

      id = R.id.featuredIcon;
      TextView featuredIcon = ViewBindings.findChildViewById(rootView, id);
      if (featuredIcon == null) {
        break missingId;
      }

      id = R.id.featuredIconImage;
      ImageView featuredIconImage = ViewBindings.findChildViewById(rootView, id);
      if (featuredIconImage == null) {
        break missingId;
      }

      id = R.id.featuredMeta;
      TextView featuredMeta = ViewBindings.findChildViewById(rootView, id);
      if (featuredMeta == null) {
        break missingId;
      }

      id = R.id.featuredName;
      TextView featuredName = ViewBindings.findChildViewById(rootView, id);
      if (featuredName == null) {
        break missingId;
      }

      id = R.id.featuredTagline;
      TextView featuredTagline = ViewBindings.findChildViewById(rootView, id);
      if (featuredTagline == null) {
        break missingId;
      }

      id = R.id.loadingState;
      LinearLayout loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }

      id = R.id.navView;
      // NavigationView is only found here; bind attaches no listener to it or to bottomNav.
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.sourceNote;
      TextView sourceNote = ViewBindings.findChildViewById(rootView, id);
      if (sourceNote == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The same root was already cast successfully above, so this cast cannot fail here. The
      // rootView and drawerLayout arguments are the same object.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomNav, chipGroup, chipsScroll,
          contentColumn, drawerButton, drawerLayout, emptyState, emptyStateMark, featuredBackground,
          featuredButton, featuredCard, featuredDetailsButton, featuredDismiss, featuredIcon,
          featuredIconImage, featuredMeta, featuredName, featuredTagline, loadingState, navView,
          recycler, refreshButton, search, sectionTitle, sourceNote, swipe, toolbar, toolbarTitle);
    }
    // getResourceName gives the "package:type/entry" form, for example "com.lanvonia.store:id/search"
    // when the search field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only after a break, with id still holding the absent view's ID. The message, not the
    // NullPointerException type, tells which view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
