/*
 * Binds the item_nav layout: a LinearLayout root holding two TextViews and two plain Views, each
 * found by ID. inflate builds a new tree and passes it to bind. bind looks up the four IDs in a
 * fixed order and either builds the binding from all of them or throws a NullPointerException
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

public final class ItemNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * activeBar and selectedDot are typed as plain Views, so bind accepts any kind of view under
   * those IDs.
   */
  @NonNull
  public final View activeBar;

  /**
   * navIcon and navLabel are bound as TextViews, so the views under those IDs must be TextViews or
   * subclasses of them.
   */
  @NonNull
  public final TextView navIcon;

  @NonNull
  public final TextView navLabel;

  @NonNull
  public final View selectedDot;

  private ItemNavBinding(@NonNull LinearLayout rootView, @NonNull View activeBar,
      @NonNull TextView navIcon, @NonNull TextView navLabel, @NonNull View selectedDot) {
    this.rootView = rootView;
    this.activeBar = activeBar;
    this.navIcon = navIcon;
    this.navLabel = navLabel;
    this.selectedDot = selectedDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches the view itself, so the root is always the new LinearLayout; when
    // attachToParent is true, the addView call below attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is active_bar, nav_icon, nav_label, selected_dot. Because id is set before each
    // lookup, the first null one is what the error reports.
    missingId: {
      id = R.id.active_bar;
      View activeBar = ViewBindings.findChildViewById(rootView, id);
      if (activeBar == null) {
        break missingId;
      }

      id = R.id.nav_icon;
      TextView navIcon = ViewBindings.findChildViewById(rootView, id);
      if (navIcon == null) {
        break missingId;
      }

      id = R.id.nav_label;
      TextView navLabel = ViewBindings.findChildViewById(rootView, id);
      if (navLabel == null) {
        break missingId;
      }

      id = R.id.selected_dot;
      View selectedDot = ViewBindings.findChildViewById(rootView, id);
      if (selectedDot == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four views are found, so a root of another
      // type raises ClassCastException here.
      return new ItemNavBinding((LinearLayout) rootView, activeBar, navIcon, navLabel, selectedDot);
    }
    // Resolves the ID to a name such as "com.dramerio.tvboxspecs:id/nav_icon" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // This line is reached only through a break, so the message names the first view in lookup
    // order that was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
