/*
 * Turns an inflated activity_auth hierarchy into one object that holds typed references to fifteen
 * child views and the root. Both inflate overloads inflate without attaching and pass the new root
 * to bind. bind tries each ID in turn and, only when all fifteen are found, hands them to the
 * private constructor; any absent ID ends the call with an exception instead. The binding keeps
 * only final references, so once built it never changes, and callers reach the widgets through its
 * public fields and getRoot.
 */
package com.lanvonia.store.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvonia.store.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of activity_auth, whose root must be a LinearLayout. The same views serve setup,
 * sign-in and new-password modes; the activity only changes their texts and visibility.
 */
public final class ActivityAuthBinding implements ViewBinding {
  /**
   * Stored with its concrete type so getRoot can return a LinearLayout without a cast at the call
   * site.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ProgressBar, so bind's assignment throws ClassCastException when the view carrying
   * this ID is of another class; the same holds for every typed field below.
   */
  @NonNull
  public final ProgressBar authLoading;

  /**
   * Each input is bound apart from its TextInputLayout: the inputs carry the text, the layouts
   * carry the hint and the error.
   */
  @NonNull
  public final TextInputEditText confirmInput;

  /**
   * Paired with confirmInput, but found by its own ID, so the layout may arrange the two in any
   * way as long as both IDs are present in the hierarchy.
   */
  @NonNull
  public final TextInputLayout confirmLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final MaterialButton forgotPasswordButton;

  @NonNull
  public final MaterialButton googleButton;

  @NonNull
  public final TextView googleLinkedLabel;

  @NonNull
  public final TextView introText;

  @NonNull
  public final MaterialButton linkGoogleButton;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton resetButton;

  /**
   * Typed as appcompat's Toolbar; a MaterialToolbar carrying this ID also satisfies the assignment
   * because it is a subclass.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance, and every instance holds views that bind
   * already found.
   */
  private ActivityAuthBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar authLoading,
      @NonNull TextInputEditText confirmInput, @NonNull TextInputLayout confirmLayout,
      @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailLayout,
      @NonNull MaterialButton forgotPasswordButton, @NonNull MaterialButton googleButton,
      @NonNull TextView googleLinkedLabel, @NonNull TextView introText,
      @NonNull MaterialButton linkGoogleButton, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull MaterialButton primaryButton,
      @NonNull MaterialButton resetButton, @NonNull Toolbar toolbar) {
    // Every field is final and set exactly once here; the binding refers to the same view objects
    // the hierarchy holds.
    this.rootView = rootView;
    this.authLoading = authLoading;
    this.confirmInput = confirmInput;
    this.confirmLayout = confirmLayout;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.forgotPasswordButton = forgotPasswordButton;
    this.googleButton = googleButton;
    this.googleLinkedLabel = googleLinkedLabel;
    this.introText = introText;
    this.linkGoogleButton = linkGoogleButton;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.primaryButton = primaryButton;
    this.resetButton = resetButton;
    this.toolbar = toolbar;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, which Java allows for an overriding
   * method.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflated root gets no layout params from a parent and nothing is
   * attached.
   */
  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the root itself, which bind needs. Attaching
    // is done by hand below, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    // addView appends the root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both branches reach bind with the same root, so the binding is identical whether or not it
    // was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value is still in scope after a break.
    int id;
    // id holds the lookup in progress. After a break it names the first missing view; views after
    // it are never checked.
    missingId: {
      // The lookups follow the alphabetical order of the ID names, not the order of the views in
      // the layout. For example, when both emailInput and toolbar are absent, the exception names
      // emailInput.
      id = R.id.authLoading;
      ProgressBar authLoading = ViewBindings.findChildViewById(rootView, id);
      if (authLoading == null) {
        break missingId;
      }

      id = R.id.confirmInput;
      TextInputEditText confirmInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmInput == null) {
        break missingId;
      }

      id = R.id.confirmLayout;
      TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      MaterialButton forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      MaterialButton googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.googleLinkedLabel;
      TextView googleLinkedLabel = ViewBindings.findChildViewById(rootView, id);
      if (googleLinkedLabel == null) {
        break missingId;
      }

      id = R.id.introText;
      TextView introText = ViewBindings.findChildViewById(rootView, id);
      if (introText == null) {
        break missingId;
      }

      id = R.id.linkGoogleButton;
      MaterialButton linkGoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (linkGoogleButton == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.resetButton;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Fails with ClassCastException if rootView is not a LinearLayout, even when every child
      // lookup succeeded.
      return new ActivityAuthBinding((LinearLayout) rootView, authLoading, confirmInput,
          confirmLayout, emailInput, emailLayout, forgotPasswordButton, googleButton,
          googleLinkedLabel, introText, linkGoogleButton, passwordInput, passwordLayout,
          primaryButton, resetButton, toolbar);
    }
    // getResourceName gives the "package:type/entry" form, for example
    // "com.lanvonia.store:id/emailInput" when the email field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException although nothing was dereferenced, so a caller
    // handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
