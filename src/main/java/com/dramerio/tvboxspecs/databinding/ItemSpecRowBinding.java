/*
 * Binds the item_spec_row layout, exposing its root LinearLayout and two TextViews, a label and a
 * value, as fields. Either inflate overload builds the tree and passes it to bind. bind is the
 * only route to the private constructor, and it checks each child by ID in turn. The first missing
 * child stops the lookups and throws a NullPointerException carrying that ID's resource name.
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

public final class ItemSpecRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView specLabel;

  @NonNull
  public final TextView specValue;

  private ItemSpecRowBinding(@NonNull LinearLayout rootView, @NonNull TextView specLabel,
      @NonNull TextView specValue) {
    this.rootView = rootView;
    this.specLabel = specLabel;
    this.specValue = specValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpecRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpecRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is not left to the inflater: the layout is inflated detached and added below only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_spec_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpecRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out with id set to the ID just tried; if spec_label is missing,
    // spec_value is never looked up and the error names spec_label.
    missingId: {
      id = R.id.spec_label;
      TextView specLabel = ViewBindings.findChildViewById(rootView, id);
      if (specLabel == null) {
        break missingId;
      }

      id = R.id.spec_value;
      TextView specValue = ViewBindings.findChildViewById(rootView, id);
      if (specValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with a different root type fails here with
      // ClassCastException.
      return new ItemSpecRowBinding((LinearLayout) rootView, specLabel, specValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
