/*
 * Binds the activity_splash layout, whose root is a ScrollView, to typed fields for nine views
 * found beneath it. inflate builds the tree and delegates to bind. bind looks up each view by ID
 * in a fixed order and either builds the binding from all nine or throws a NullPointerException
 * naming the first ID it could not find.
 */
package com.dramerio.tvboxspecs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dramerio.tvboxspecs.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as a ScrollView; it is not one of the looked-up views.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * dot1, dot2 and dot3 are typed as plain Views, so any kind of view under these IDs satisfies
   * bind.
   */
  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final View dot3;

  @NonNull
  public final LinearLayout splashDots;

  @NonNull
  public final View splashGlowRing;

  @NonNull
  public final TextView splashLogoTv;

  @NonNull
  public final LinearLayout splashQuoteCard;

  @NonNull
  public final TextView splashQuoteText;

  @NonNull
  public final TextView splashVersion;

  /**
   * Reached only from bind, after all nine lookups have returned non-null views.
   */
  private ActivitySplashBinding(@NonNull ScrollView rootView, @NonNull View dot1, @NonNull View dot2,
      @NonNull View dot3, @NonNull LinearLayout splashDots, @NonNull View splashGlowRing,
      @NonNull TextView splashLogoTv, @NonNull LinearLayout splashQuoteCard,
      @NonNull TextView splashQuoteText, @NonNull TextView splashVersion) {
    this.rootView = rootView;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.splashDots = splashDots;
    this.splashGlowRing = splashGlowRing;
    this.splashLogoTv = splashLogoTv;
    this.splashQuoteCard = splashQuoteCard;
    this.splashQuoteText = splashQuoteText;
    this.splashVersion = splashVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the root's layout parameters can be resolved against it. Any
    // attaching is done by addView below, so this method still binds the new root and not parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // parent must be non-null whenever attachToParent is true, or the addView call fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so a break out of this block leaves id holding exactly
    // the ID that was not found.
    missingId: {
      id = R.id.dot1;
      View dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      View dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dot3;
      View dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }

      id = R.id.splash_dots;
      LinearLayout splashDots = ViewBindings.findChildViewById(rootView, id);
      if (splashDots == null) {
        break missingId;
      }

      id = R.id.splash_glow_ring;
      View splashGlowRing = ViewBindings.findChildViewById(rootView, id);
      if (splashGlowRing == null) {
        break missingId;
      }

      id = R.id.splash_logo_tv;
      TextView splashLogoTv = ViewBindings.findChildViewById(rootView, id);
      if (splashLogoTv == null) {
        break missingId;
      }

      id = R.id.splash_quote_card;
      LinearLayout splashQuoteCard = ViewBindings.findChildViewById(rootView, id);
      if (splashQuoteCard == null) {
        break missingId;
      }

      id = R.id.splash_quote_text;
      TextView splashQuoteText = ViewBindings.findChildViewById(rootView, id);
      if (splashQuoteText == null) {
        break missingId;
      }

      id = R.id.splash_version;
      TextView splashVersion = ViewBindings.findChildViewById(rootView, id);
      if (splashVersion == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after all nine lookups succeed. A root of another type
      // that contains every ID fails here with ClassCastException rather than with the missing-ID
      // message.
      return new ActivitySplashBinding((ScrollView) rootView, dot1, dot2, dot3, splashDots,
          splashGlowRing, splashLogoTv, splashQuoteCard, splashQuoteText, splashVersion);
    }
    // getResourceName turns the numeric ID left in id into the resource's full name, so the
    // message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
