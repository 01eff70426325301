/*
 * Binds the item_thermal_sensor layout, giving typed fields for its root LinearLayout, a name
 * TextView, a ProgressBar and a temperature TextView. Both inflate overloads build the tree and
 * hand it to bind, which is the only caller of the private constructor. bind looks up the three
 * children by ID, in field order. Because of that, a constructed instance never holds a null
 * child. If any child is missing, bind throws a NullPointerException that gives the resource name
 * of the first ID it could not find.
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

public final class ItemThermalSensorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sensorName;

  @NonNull
  public final ProgressBar sensorProgress;

  @NonNull
  public final TextView sensorTemp;

  private ItemThermalSensorBinding(@NonNull LinearLayout rootView, @NonNull TextView sensorName,
      @NonNull ProgressBar sensorProgress, @NonNull TextView sensorTemp) {
    this.rootView = rootView;
    this.sensorName = sensorName;
    this.sensorProgress = sensorProgress;
    this.sensorTemp = sensorTemp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThermalSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThermalSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the attach decision rests on attachToParent alone; with true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_thermal_sensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThermalSensorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The three lookups run in order and the first miss breaks out; if sensor_progress is absent,
    // id holds R.id.sensor_progress, sensor_temp is never checked, and the thrown message names
    // sensor_progress.
    missingId: {
      id = R.id.sensor_name;
      TextView sensorName = ViewBindings.findChildViewById(rootView, id);
      if (sensorName == null) {
        break missingId;
      }

      id = R.id.sensor_progress;
      // The result is typed as ProgressBar, so a view with this ID of another class fails here
      // with a ClassCastException instead of the missing-view message.
      ProgressBar sensorProgress = ViewBindings.findChildViewById(rootView, id);
      if (sensorProgress == null) {
        break missingId;
      }

      id = R.id.sensor_temp;
      TextView sensorTemp = ViewBindings.findChildViewById(rootView, id);
      if (sensorTemp == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; another root type throws
      // ClassCastException.
      return new ItemThermalSensorBinding((LinearLayout) rootView, sensorName, sensorProgress,
          sensorTemp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
