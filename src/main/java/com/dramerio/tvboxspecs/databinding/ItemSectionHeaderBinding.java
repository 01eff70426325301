/*
 * Wraps the item_section_header layout so its root LinearLayout, accent-bar view and title
 * TextView are reached as fields rather than looked up by ID. Both inflate overloads build the
 * view tree and pass it to bind. bind resolves each child by ID and is the only caller of the
 * private constructor, so an instance always holds non-null views. A layout lacking either child
 * fails with a NullPointerException naming the resource that was not found.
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

public final class ItemSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View sectionAccentBar;

  @NonNull
  public final TextView sectionTitle;

  private ItemSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull View sectionAccentBar, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionAccentBar = sectionAccentBar;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attachToParent alone decides whether addView runs;
    // passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this labeled block skips the return and reaches the error path with id still holding
    // the lookup that failed; if section_title is absent, id equals R.id.section_title and its
    // resource name goes into the message.
    missingId: {
      id = R.id.section_accent_bar;
      View sectionAccentBar = ViewBindings.findChildViewById(rootView, id);
      if (sectionAccentBar == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemSectionHeaderBinding((LinearLayout) rootView, sectionAccentBar, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
