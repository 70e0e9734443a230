package com.heinrichreimersoftware.materialdrawer.structure;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for material-drawer's DrawerProfile, which no registry serves: the drawer's header.
 */
public class DrawerProfile {
    private Drawable background;
    private String name;
    private String description;

    // Only one profile is shown, so its id is not kept.
    public DrawerProfile setId(long id) {
        return this;
    }

    public DrawerProfile setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public DrawerProfile setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public DrawerProfile setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }
}
