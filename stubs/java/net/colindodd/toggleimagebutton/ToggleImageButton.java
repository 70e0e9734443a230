package net.colindodd.toggleimagebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Stand-in for the ToggleImageButton library, which no registry serves: a checkable button that
 * shows the word its layout gives for each state (android:textOn / android:textOff).
 */
public class ToggleImageButton extends ToggleButton {

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
