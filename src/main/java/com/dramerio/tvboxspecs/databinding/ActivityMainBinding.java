/*
 * Holds typed references to the views of the activity_main layout, whose root must be a
 * DrawerLayout. Callers either call inflate, which builds the tree and hands its root to bind, or
 * call bind directly on a tree that was already inflated. bind looks up nineteen views by ID and
 * passes them, together with the root, to the private constructor. Because of that path, every
 * public field is set once and is never null. If any lookup fails, bind throws instead of
 * returning a partly filled binding.
 */
package com.dramerio.tvboxspecs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dramerio.tvboxspecs.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root of the inflated tree, returned by getRoot; it is the same object that drawerLayout
   * holds.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout bottomNav;

  @NonNull
  public final HorizontalScrollView bottomNavScroll;

  @NonNull
  public final ImageButton btnDrawerClose;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Filled by casting the root rather than by an ID lookup, so it always refers to the same
   * DrawerLayout as rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout drawerNav;

  @NonNull
  public final LinearLayout drawerSidebar;

  @NonNull
  public final LinearLayout headerBar;

  @NonNull
  public final LinearLayout liveBadgeContainer;

  /**
   * Typed as a plain View, so bind accepts any kind of view under this ID and callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View liveDot;

  @NonNull
  public final LinearLayout sidebar;

  @NonNull
  public final View sidebarDivider;

  @NonNull
  public final LinearLayout sidebarNav;

  @NonNull
  public final TextView tvDeviceChip;

  @NonNull
  public final TextView tvDrawerVersion;

  @NonNull
  public final TextView tvQuoteTicker;

  @NonNull
  public final TextView tvSidebarVersion;

  @NonNull
  public final TextView tvTabSubtitle;

  @NonNull
  public final TextView tvTabTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout bottomNav,
      @NonNull HorizontalScrollView bottomNavScroll, @NonNull ImageButton btnDrawerClose,
      @NonNull ImageButton btnMenu, @NonNull FrameLayout contentFrame,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout drawerNav,
      @NonNull LinearLayout drawerSidebar, @NonNull LinearLayout headerBar,
      @NonNull LinearLayout liveBadgeContainer, @NonNull View liveDot, @NonNull LinearLayout sidebar,
      @NonNull View sidebarDivider, @NonNull LinearLayout sidebarNav,
      @NonNull TextView tvDeviceChip, @NonNull TextView tvDrawerVersion,
      @NonNull TextView tvQuoteTicker, @NonNull TextView tvSidebarVersion,
      @NonNull TextView tvTabSubtitle, @NonNull TextView tvTabTitle) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.bottomNavScroll = bottomNavScroll;
    this.btnDrawerClose = btnDrawerClose;
    this.btnMenu = btnMenu;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.drawerNav = drawerNav;
    this.drawerSidebar = drawerSidebar;
    this.headerBar = headerBar;
    this.liveBadgeContainer = liveBadgeContainer;
    this.liveDot = liveDot;
    this.sidebar = sidebar;
    this.sidebarDivider = sidebarDivider;
    this.sidebarNav = sidebarNav;
    this.tvDeviceChip = tvDeviceChip;
    this.tvDrawerVersion = tvDrawerVersion;
    this.tvQuoteTicker = tvQuoteTicker;
    this.tvSidebarVersion = tvSidebarVersion;
    this.tvTabSubtitle = tvTabSubtitle;
    this.tvTabTitle = tvTabTitle;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to DrawerLayout, so callers need no
   * cast to use drawer methods on the root.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes have no parent to build LayoutParams
   * from, and the new tree is left detached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false while parent is still passed. This lets the inflater build the
    // root's LayoutParams from parent, and it makes the call return the layout root rather than
    // parent; any attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a DrawerLayout with all nineteen IDs beneath it, whether
   * or not that tree came from inflate.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before the lookup. When a lookup returns null and the break
    // leaves this block, id still holds the ID that failed. Lookups run in the order written, so
    // only the first missing view is ever reported.
    missingId: {
      id = R.id.bottom_nav;
      // findChildViewById searches below rootView and returns null when nothing matches. Its
      // generic result is cast to the declared type by this assignment, so a view of another type
      // under this ID raises ClassCastException, not the missing-ID error.
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.bottom_nav_scroll;
      HorizontalScrollView bottomNavScroll = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavScroll == null) {
        break missingId;
      }

      id = R.id.btn_drawer_close;
      ImageButton btnDrawerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawerClose == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // This cast runs after the first five lookups and before the rest. A root that is not a
      // DrawerLayout therefore fails here with ClassCastException once those five views have been
      // found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_nav;
      LinearLayout drawerNav = ViewBindings.findChildViewById(rootView, id);
      if (drawerNav == null) {
        break missingId;
      }

      id = R.id.drawer_sidebar;
      LinearLayout drawerSidebar = ViewBindings.findChildViewById(rootView, id);
      if (drawerSidebar == null) {
        break missingId;
      }

      id = R.id.header_bar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.live_badge_container;
      LinearLayout liveBadgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (liveBadgeContainer == null) {
        break missingId;
      }

      id = R.id.live_dot;
      View liveDot = ViewBindings.findChildViewById(rootView, id);
      if (liveDot == null) {
        break missingId;
      }

      id = R.id.sidebar;
      LinearLayout sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      id = R.id.sidebar_divider;
      View sidebarDivider = ViewBindings.findChildViewById(rootView, id);
      if (sidebarDivider == null) {
        break missingId;
      }

      id = R.id.sidebar_nav;
      LinearLayout sidebarNav = ViewBindings.findChildViewById(rootView, id);
      if (sidebarNav == null) {
        break missingId;
      }

      id = R.id.tv_device_chip;
      TextView tvDeviceChip = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceChip == null) {
        break missingId;
      }

      id = R.id.tv_drawer_version;
      TextView tvDrawerVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerVersion == null) {
        break missingId;
      }

      id = R.id.tv_quote_ticker;
      TextView tvQuoteTicker = ViewBindings.findChildViewById(rootView, id);
      if (tvQuoteTicker == null) {
        break missingId;
      }

      id = R.id.tv_sidebar_version;
      TextView tvSidebarVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSidebarVersion == null) {
        break missingId;
      }

      id = R.id.tv_tab_subtitle;
      TextView tvTabSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_tab_title;
      TextView tvTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTitle == null) {
        break missingId;
      }

      // The root is cast again and passed as both rootView and drawerLayout, which is why the two
      // fields always hold the same object.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomNav, bottomNavScroll,
          btnDrawerClose, btnMenu, contentFrame, drawerLayout, drawerNav, drawerSidebar, headerBar,
          liveBadgeContainer, liveDot, sidebar, sidebarDivider, sidebarNav, tvDeviceChip,
          tvDrawerVersion, tvQuoteTicker, tvSidebarVersion, tvTabSubtitle, tvTabTitle);
    }
    // Turns the numeric ID into its resource name so the message says which view was missing, for
    // example "com.dramerio.tvboxspecs:id/bottom_nav".
    String missingId = rootView.getResources().getResourceName(id);
    // This line is reached only through a break, so the exception always names the first ID whose
    // lookup came back null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
