// Stand-in for the BottomBar library (com.roughike:bottombar): a horizontal row of BottomBarTab
// children; tapping a tab selects it and reports its id to the OnTabSelectListener.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.6f;

    private OnTabSelectListener onTabSelectListener;
    private BottomBarTab selectedTab;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    // Called for every child, whether inflated from XML or added later.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!(child instanceof BottomBarTab)) {
            return;
        }
        final BottomBarTab tab = (BottomBarTab) child;
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        showSelected(tab, tab == selectedTab);
    }

    // Reports the selected tab (the first one if none is selected yet) at once.
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        BottomBarTab tab = selectedTab != null ? selectedTab : firstTab();
        if (tab != null) {
            selectTab(tab);
        }
    }

    public int getCurrentTabId() {
        return selectedTab != null ? selectedTab.getId() : View.NO_ID;
    }

    private void selectTab(BottomBarTab tab) {
        selectedTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomBarTab) {
                showSelected((BottomBarTab) child, child == tab);
            }
        }
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tab.getId());
        }
    }

    private static void showSelected(BottomBarTab tab, boolean selected) {
        tab.setSelected(selected);
        tab.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
    }

    private BottomBarTab firstTab() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomBarTab) {
                return (BottomBarTab) getChildAt(i);
            }
        }
        return null;
    }
}
