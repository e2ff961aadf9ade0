/*
 * Stand-in for the SmoothCheckBox library widget, which no package registry serves: a plain
 * CheckBox that a layout can hold, with the isChecked/setChecked that LoginActivity calls.
 * It draws no animation.
 */
package cn.refactor.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SmoothCheckBox extends CheckBox {

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
