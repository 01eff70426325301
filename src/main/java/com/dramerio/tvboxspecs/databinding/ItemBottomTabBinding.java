/*
 * Binds the item_bottom_tab layout: a LinearLayout root holding two TextViews and one plain View,
 * each found by ID. inflate builds a new tree and passes it to bind. bind checks the three IDs in
 * order and builds the binding only if all are present; otherwise it throws a NullPointerException
 * naming the first one it could not find.
 */
package com.dramerio.tvboxspecs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dramerio.tvboxspecs.R;

public final class ItemBottomTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view under bottom_tab_icon is bound as a TextView, so any view there must be a TextView or
   * a subclass of it.
   */
  @NonNull
  public final TextView bottomTabIcon;

  /**
   * Typed as a plain View, so bind accepts any kind of view under this ID.
   */
  @NonNull
  public final View bottomTabIndicator;

  @NonNull
  public final TextView bottomTabLabel;

  private ItemBottomTabBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomTabIcon,
      @NonNull View bottomTabIndicator, @NonNull TextView bottomTabLabel) {
    this.rootView = rootView;
    this.bottomTabIcon = bottomTabIcon;
    this.bottomTabIndicator = bottomTabIndicator;
    this.bottomTabLabel = bottomTabLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached by the inflater, so the returned view
    // is always the new LinearLayout; attaching, if asked for, follows and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_bottom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The three IDs are checked in the order icon, indicator, label. If both the indicator and the
    // label are missing, only the indicator is reported, because the break happens at the first
    // null.
    missingId: {
      id = R.id.bottom_tab_icon;
      TextView bottomTabIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabIcon == null) {
        break missingId;
      }

      id = R.id.bottom_tab_indicator;
      View bottomTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabIndicator == null) {
        break missingId;
      }

      id = R.id.bottom_tab_label;
      TextView bottomTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabLabel == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all three lookups succeed, so a root of
      // another type raises ClassCastException here.
      return new ItemBottomTabBinding((LinearLayout) rootView, bottomTabIcon, bottomTabIndicator,
          bottomTabLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
