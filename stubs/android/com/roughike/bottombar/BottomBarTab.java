// Stand-in for the BottomBar library (com.roughike:bottombar): one tab of a BottomBar, a plain
// TextView declared as a child of the bar in the layout XML.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BottomBarTab extends TextView {

    public BottomBarTab(Context context) {
        this(context, null);
    }

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
