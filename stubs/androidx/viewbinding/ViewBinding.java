// Stand-in for androidx.viewbinding.ViewBinding, which no registry reachable here serves.
// Written from its callers in com.dramerio.tvboxspecs.databinding: only getRoot() is used.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding holds typed references to the views of one inflated layout. */
public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
