/*
 * Binds the item_cpu_core layout: a LinearLayout root holding three TextViews and a ProgressBar,
 * each found by ID. inflate builds a new tree and passes it to bind. bind looks up the four IDs in
 * a fixed order and builds the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.dramerio.tvboxspecs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dramerio.tvboxspecs.R;

public final class ItemCpuCoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coreFreq;

  @NonNull
  public final TextView coreLabel;

  @NonNull
  public final TextView corePct;

  /**
   * Typed as ProgressBar, so the view under core_progress must be a ProgressBar or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar coreProgress;

  private ItemCpuCoreBinding(@NonNull LinearLayout rootView, @NonNull TextView coreFreq,
      @NonNull TextView coreLabel, @NonNull TextView corePct, @NonNull ProgressBar coreProgress) {
    this.rootView = rootView;
    this.coreFreq = coreFreq;
    this.coreLabel = coreLabel;
    this.corePct = corePct;
    this.coreProgress = coreProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCpuCoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCpuCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve the root's layout parameters. When attachToParent is true,
    // the addView call below attaches the view and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_cpu_core, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCpuCoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break leaves id holding the ID that failed. With the order
    // freq, label, pct, progress, a row missing both core_label and core_progress reports
    // core_label.
    missingId: {
      id = R.id.core_freq;
      TextView coreFreq = ViewBindings.findChildViewById(rootView, id);
      if (coreFreq == null) {
        break missingId;
      }

      id = R.id.core_label;
      TextView coreLabel = ViewBindings.findChildViewById(rootView, id);
      if (coreLabel == null) {
        break missingId;
      }

      id = R.id.core_pct;
      TextView corePct = ViewBindings.findChildViewById(rootView, id);
      if (corePct == null) {
        break missingId;
      }

      id = R.id.core_progress;
      ProgressBar coreProgress = ViewBindings.findChildViewById(rootView, id);
      if (coreProgress == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root is then cast to LinearLayout, and a
      // root of another type raises ClassCastException.
      return new ItemCpuCoreBinding((LinearLayout) rootView, coreFreq, coreLabel, corePct,
          coreProgress);
    }
    // Resolves the ID left in id to its full resource name, so the message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
