/*
 * Builds a vertical panel of three stacked sections: a wrap-height profile header, an item list
 * weighted to take the leftover height, and a wrap-height fixed-item footer. Each added item
 * becomes a text row whose tap calls the listener set for its section, read at tap time, so
 * listeners may be set after items are added.
 */
package com.heinrichreimersoftware.materialdrawer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heinrichreimersoftware.materialdrawer.structure.DrawerItem;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerProfile;

/**
 * Stand-in for material-drawer's DrawerView, which no registry serves: a vertical panel with the
 * profile on top, the items below it and the fixed items at the bottom. A tap calls the item or
 * fixed-item listener with the item's position in its own list.
 */
public class DrawerView extends LinearLayout {
    private final LinearLayout profileLayout, itemLayout, fixedItemLayout;
    private DrawerItem.OnItemClickListener itemListener, fixedItemListener;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        profileLayout = addSection(LayoutParams.WRAP_CONTENT, 0);
        itemLayout = addSection(0, 1);
        fixedItemLayout = addSection(LayoutParams.WRAP_CONTENT, 0);
    }

    private LinearLayout addSection(int height, float weight) {
        LinearLayout section = new LinearLayout(getContext());
        section.setOrientation(VERTICAL);
        addView(section, new LayoutParams(LayoutParams.MATCH_PARENT, height, weight));
        return section;
    }

    private TextView addRow(LinearLayout section, String text, float sizeSp) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setCompoundDrawablePadding(padding);
        section.addView(row);
        return row;
    }

    public void addProfile(DrawerProfile profile) {
        profileLayout.removeAllViews();
        profileLayout.setBackground(profile.getBackground());
        addRow(profileLayout, profile.getName(), 18);
        addRow(profileLayout, profile.getDescription(), 14);
    }

    public void addItem(DrawerItem item) {
        addItem(itemLayout, item, false);
    }

    public void addFixedItem(DrawerItem item) {
        addItem(fixedItemLayout, item, true);
    }

    private void addItem(LinearLayout section, final DrawerItem item, final boolean fixed) {
        final int position = section.getChildCount();
        TextView row = addRow(section, item.getTextPrimary(), 16);
        if (item.getImage() != null) {
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            item.getImage().setBounds(0, 0, size, size);
            row.setCompoundDrawables(item.getImage(), null, null, null);
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerItem.OnItemClickListener listener = fixed ? fixedItemListener : itemListener;
                if (listener != null) {
                    listener.onClick(item, position, position);
                }
            }
        });
    }

    public void setOnItemClickListener(DrawerItem.OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnFixedItemClickListener(DrawerItem.OnItemClickListener listener) {
        fixedItemListener = listener;
    }
}
