// Stand-in for the BottomBar library (com.roughike:bottombar): the callback BottomBar gives the
// id of the selected tab.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
