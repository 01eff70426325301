/*
 * A mutable holder for one navigation entry: a label, icon text, subtitle, accent colour and an
 * isLive flag, all set by the single constructor.
 */
package com.dramerio.tvboxspecs.data;

public class NavItem {

    public String  label;
    public String  icon;
    public String  subtitle;
    public int     accentColor;
    public boolean isLive;

    public NavItem(String label, String icon, String subtitle,
                   int accentColor, boolean isLive) {
        this.label       = label;
        this.icon        = icon;
        this.subtitle    = subtitle;
        this.accentColor = accentColor;
        this.isLive      = isLive;
    }
}
