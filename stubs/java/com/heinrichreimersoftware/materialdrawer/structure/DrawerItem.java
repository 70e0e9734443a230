package com.heinrichreimersoftware.materialdrawer.structure;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for material-drawer's DrawerItem, which no registry serves: an icon and a text line.
 */
public class DrawerItem {
    private Drawable image;
    private String textPrimary;

    public DrawerItem setImage(Drawable image) {
        this.image = image;
        return this;
    }

    public Drawable getImage() {
        return image;
    }

    public DrawerItem setTextPrimary(String textPrimary) {
        this.textPrimary = textPrimary;
        return this;
    }

    public String getTextPrimary() {
        return textPrimary;
    }

    public interface OnItemClickListener {
        void onClick(DrawerItem item, long id, int position);
    }
}
