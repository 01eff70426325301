/*
 * Binds the fragment_tab layout, a ScrollView root with a single LinearLayout found by ID beneath
 * it. inflate builds the tree and hands its root to bind, which either returns the binding or
 * throws a NullPointerException naming the missing ID.
 */
package com.dramerio.tvboxspecs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dramerio.tvboxspecs.R;

public final class FragmentTabBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The only child view bind requires; if it is absent, bind throws instead of returning a
   * binding.
   */
  @NonNull
  public final LinearLayout contentContainer;

  private FragmentTabBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout contentContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve the root's layout parameters; when attachToParent is true,
    // the view is attached by the addView call, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after the lookup succeeds, so a root of another type
      // raises ClassCastException here.
      return new FragmentTabBinding((ScrollView) rootView, contentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
