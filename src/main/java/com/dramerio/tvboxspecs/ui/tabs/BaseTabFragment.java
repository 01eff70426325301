/*
 * Builds the scrolling layout shared by the spec tabs. onCreateView inflates a scrolling layout
 * and stores its inner vertical container in contentContainer. It then lets the subclass fill that
 * container through buildContent, and finally sets a larger bottom padding on TV devices. Each
 * protected helper appends views either to contentContainer or to a card layout returned by
 * addCard or addNonFocusableCard, so what appears on screen follows the order of calls. addRow and
 * addClickableRow put a thin divider before a row unless the container is still empty, and
 * colorizeValue picks a value's text color from its wording. contentContainer is only set inside
 * onCreateView, so the helpers must run during or after buildContent.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.dramerio.tvboxspecs.R;

public abstract class BaseTabFragment extends Fragment {

    /**
     * Vertical layout found in fragment_tab; section headers, cards and CPU core rows are appended
     * here in call order. Null until onCreateView runs.
     */
    protected LinearLayout contentContainer;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab, container, false);
        // Must be assigned before buildContent, because every helper that buildContent calls adds
        // views to this container.
        contentContainer = root.findViewById(R.id.content_container);
        buildContent(inflater);

        // Detect TV: PackageManager leanback / television features,
        // then UiModeManager TYPE_TELEVISION as a fallback
        // Any one of these features counts as TV. UiModeManager is only asked when none of them is
        // present.
        android.content.pm.PackageManager pm = requireContext().getPackageManager();
        boolean isTv = pm.hasSystemFeature("android.software.leanback")
            || pm.hasSystemFeature("android.software.leanback_only")
            || pm.hasSystemFeature("android.hardware.type.television");
        if (!isTv) {
            android.app.UiModeManager uiMm = (android.app.UiModeManager)
                requireContext().getSystemService(
                    android.content.Context.UI_MODE_SERVICE);
            isTv = uiMm != null &&
                uiMm.getCurrentModeType() ==
                android.content.res.Configuration.UI_MODE_TYPE_TELEVISION;
        }
        // Values are in dp and are converted below; for example, at density 2.0 the TV case gives
        // 400 px and the other case gives 144 px.
        int bottomPadding;
        if (isTv) {
            bottomPadding = 200;
        } else {
            bottomPadding = 72;
        }

        // The layout's root is cast to ScrollView, so fragment_tab must keep a ScrollView as its
        // root or this throws ClassCastException. Only the bottom padding changes; the other three
        // sides keep the layout's values.
        ScrollView scroll = (ScrollView) root;
        scroll.setPadding(
            scroll.getPaddingLeft(),
            scroll.getPaddingTop(),
            scroll.getPaddingRight(),
            dpToPx(bottomPadding));

        return root;
    }

    /**
     * Subclasses add their sections here. It runs on each view creation, after contentContainer is
     * set and before the bottom padding is applied.
     */
    protected abstract void buildContent(@NonNull LayoutInflater inflater);

    // ── Section header ────────────────────────────────────────────────────────

    protected void addSection(String title, int accentColor) {
        // The header is inflated with contentContainer as parent only for layout params and is
        // attached by the addView at the end. The title is upper-cased using the default locale,
        // and the text and the accent bar share the given color.
        View header = LayoutInflater.from(getContext())
            .inflate(R.layout.item_section_header, contentContainer, false);
        TextView tv = header.findViewById(R.id.section_title);
        View bar    = header.findViewById(R.id.section_accent_bar);
        tv.setText(title.toUpperCase());
        tv.setTextColor(accentColor);
        bar.setBackgroundColor(accentColor);
        contentContainer.addView(header);
    }

    // ── Non-focusable card (no D-pad focus) ──────────────────────────────────

    /**
     * Like addCard() but the card and all its children are non-focusable.
     * Used for info-only sections where the user should not be able to
     * focus into individual rows with the D-pad.
     */
    protected LinearLayout addNonFocusableCard() {
        // Uses the same card setup as addCard: full width, 10 dp bottom margin, 12 dp radius, and
        // no elevation or compat padding.
        CardView card = new CardView(getContext());
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(0, 0, 0, dpToPx(10));
        card.setLayoutParams(cardParams);
        card.setRadius(dpToPx(12));
        card.setCardElevation(0f);
        card.setCardBackgroundColor(Color.parseColor("#141820"));
        card.setUseCompatPadding(false);
        // Block focus on the card itself and all descendants
        card.setFocusable(false);
        card.setFocusableInTouchMode(false);
        card.setDescendantFocusability(
            ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        inner.setBackgroundResource(R.drawable.bg_card);
        inner.setFocusable(false);
        // Focus is blocked on both the card and the inner layout, so rows added later by the
        // caller are also kept out of D-pad focus search.
        inner.setDescendantFocusability(
            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        card.addView(inner);
        contentContainer.addView(card);
        // Callers add their rows to this inner layout, not to the card.
        return inner;
    }

    // ── Card wrapper ─────────────────────────────────────────────────────────
    // Adds a CardView holding a vertical LinearLayout and returns that layout
    // so rows can be added into it.

    protected LinearLayout addCard() {
        // Each call appends a new card at the end of contentContainer, so the card follows
        // whatever section header was added just before it.
        CardView card = new CardView(getContext());
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(0, 0, 0, dpToPx(10));
        card.setLayoutParams(cardParams);
        card.setRadius(dpToPx(12));
        card.setCardElevation(0f);
        card.setCardBackgroundColor(Color.parseColor("#141820"));
        card.setUseCompatPadding(false);

        LinearLayout inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        inner.setLayoutParams(innerParams);
        inner.setBackgroundResource(R.drawable.bg_card);

        card.addView(inner);
        contentContainer.addView(card);
        // The returned layout starts empty, so the first addRow into it gets no divider.
        return inner;
    }

    // ── Info row (two-column) ─────────────────────────────────────────────────

    protected TextView addRow(LinearLayout container, String label, String value) {
        // The row is inflated against the target container only for its layout params; it is
        // attached after any divider is added.
        View row = LayoutInflater.from(getContext())
            .inflate(R.layout.item_spec_row, container, false);
        TextView tvLabel = row.findViewById(R.id.spec_label);
        TextView tvValue = row.findViewById(R.id.spec_value);
        tvLabel.setText(label);
        tvValue.setText(value);
        colorizeValue(tvValue, value);

        // Add divider before (except for first child in card)
        if (container.getChildCount() > 0) {
            // The child count includes earlier dividers and chips, so any prior child, not only a
            // row, causes a divider to be added.
            addThinDivider(container);
        }
        container.addView(row);
        // The value view is returned so callers can change it later, as SystemFragment does for
        // its RAM rows.
        return tvValue;
    }

    /**
     * Delegates to addRow with no other change; callers keep the returned value TextView to
     * refresh it.
     */
    protected TextView addLiveRow(LinearLayout container, String label, String initialValue) {
        return addRow(container, label, initialValue);
    }

    // ── Clickable row ─────────────────────────────────────────────────────────
    // A full-width focusable row with a tap/OK listener.

    protected View addClickableRow(LinearLayout container, String label, String value,
            View.OnClickListener listener) {
        // Thin divider before (except first child)
        if (container.getChildCount() > 0) addThinDivider(container);

        // Here the divider is added before inflating, unlike addRow, but the rule is the same: no
        // divider when the container is empty.
        View row = LayoutInflater.from(getContext())
            .inflate(R.layout.item_spec_row, container, false);

        TextView tvLabel = row.findViewById(R.id.spec_label);
        TextView tvValue = row.findViewById(R.id.spec_value);
        tvLabel.setText(label);
        tvValue.setText(value);
        colorizeValue(tvValue, value);

        // Being both focusable and clickable lets the D-pad land on the row and fire the listener.
        // When focus leaves, the background is set to transparent, which replaces any background
        // the row layout defined.
        row.setFocusable(true);
        row.setClickable(true);
        row.setOnClickListener(listener);
        // Subtle highlight on focus
        row.setOnFocusChangeListener((v, hasFocus) ->
            v.setBackgroundColor(hasFocus
                ? 0x2200D4FF   // semi-transparent cyan on focus
                : Color.TRANSPARENT));
        container.addView(row);
        return row;
    }

    protected void addThinDivider(LinearLayout container) {
        View divider = new View(getContext());
        // The height is 1 raw pixel rather than 1 dp, so the line stays one pixel thick at every
        // density; the margins inset it 16 dp from each side.
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dp.setMarginStart(dpToPx(16));
        dp.setMarginEnd(dpToPx(16));
        divider.setLayoutParams(dp);
        divider.setBackgroundColor(Color.parseColor("#1E2A3A"));
        container.addView(divider);
    }

    protected void colorizeValue(TextView tv, String value) {
        if (value == null) return;
        // Matching uses the lower-cased, trimmed text, and the branches are tried in order so the
        // first match wins. For example, " Yes " becomes "yes" and takes the first color, "2.0
        // GHz" becomes "2.0 ghz" and takes the ghz branch, and "45°C" reaches the temperature
        // branch as "45°c". Text matching none of them gets the default color, and a null value
        // leaves the color unchanged.
        String v = value.toLowerCase().trim();
        if (v.equals("yes") || v.equals("supported") || v.equals("connected")
                || v.equals("enabled") || v.startsWith("supported ")
                || v.startsWith("hardware")) {
            tv.setTextColor(Color.parseColor("#00E676"));
        } else if (v.equals("no") || v.equals("not supported") || v.equals("disabled")
                || v.startsWith("not supported")) {
            tv.setTextColor(Color.parseColor("#FF4444"));
        } else if (v.contains("ghz")) {
            tv.setTextColor(Color.parseColor("#FF6B00"));
        } else if (v.contains("°c") || v.contains("temp")) {
            tv.setTextColor(Color.parseColor("#FF4444"));
        } else {
            tv.setTextColor(Color.parseColor("#E2E8F0"));
        }
    }

    // ── Feature chip row ─────────────────────────────────────────────────────

    protected void addChipRow(LinearLayout container, String text, boolean supported) {
        // The chip goes straight into container at wrap-content size with no divider, so in a
        // vertical card each chip sits on its own line.
        TextView chip = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dpToPx(4), dpToPx(3), dpToPx(4), dpToPx(3));
        chip.setLayoutParams(lp);
        chip.setText(text);
        chip.setTextSize(11f);
        chip.setTypeface(null, Typeface.BOLD);
        chip.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
        // The supported flag chooses both the text color and the background: a drawable when
        // supported, a flat color otherwise.
        if (supported) {
            chip.setTextColor(Color.parseColor("#00E676"));
            chip.setBackgroundResource(R.drawable.bg_chip_green);
        } else {
            chip.setTextColor(Color.parseColor("#4A5568"));
            chip.setBackgroundColor(Color.parseColor("#0F1318"));
        }
        container.addView(chip);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    protected int dpToPx(int dp) {
        // Rounds to the nearest pixel; for example, 12 dp at density 2.75 gives 33 px, and 10 dp
        // at 1.5 gives 15 px.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    protected int spToPx(int sp) {
        // scaledDensity includes the user's font scale, so 14 sp at density 2 with font scale 1.15
        // gives round(32.2) = 32 px.
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        return Math.round(sp * scaled);
    }

    /** Returns text size adjusted for display density — bigger on high-density displays. */
    protected float getResponsiveTextSize(float baseSp) {
        // Only the threshold matters: at density 3.0 or above, 14 sp becomes 15.4, and below it
        // the value comes back unchanged. The result stays in sp.
        float density = getResources().getDisplayMetrics().density;
        // On high-density screens (density >= 3) scale up slightly
        if (density >= 3.0f) {
            return baseSp * 1.1f;
        }
        return baseSp;
    }
}
