// Stand-in for the NavigationTabBar library (com.gigamole.navigationtabbar): a horizontal row of
// tabs (icon over title), one per Model, kept in step with a ViewPager.
package com.gigamole.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tabs here are plain TextView children of a LinearLayout, tinted gray when unselected. The
 * library's NavigationTabBar is instead a single View that draws its models and animated pointer
 * on its own canvas.
 */
public class NavigationTabBar extends LinearLayout {
    private static final int UNSELECTED_COLOR = Color.GRAY;

    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;

        public Model(Drawable icon, int color, String title) {
            this.icon = icon;
            this.color = color;
            this.title = title;
        }
    }

    private final ArrayList<Model> models = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int selectedIndex = -1;

    // Registered on the pager; keeps the bar in step and forwards to the app's listener.
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            showSelected(position);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(ArrayList<Model> newModels) {
        models.clear();
        models.addAll(newModels);
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            Model model = models.get(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(model.title);
            tab.setTextSize(12);
            if (model.icon != null) {
                Drawable icon = model.icon.mutate();
                int size = (int) (24 * getResources().getDisplayMetrics().density);
                icon.setBounds(0, 0, size, size);
                tab.setCompoundDrawables(null, icon, null, null);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showSelected(selectedIndex);
    }

    public void setViewPager(ViewPager pager, int index) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pagerListener);
        viewPager.setCurrentItem(index);
        showSelected(index);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public float getBarHeight() {
        return getHeight() > 0 ? getHeight() : getMeasuredHeight();
    }

    private void onTabClicked(int index) {
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            // The pager reports the change back through pagerListener.
            viewPager.setCurrentItem(index);
        } else {
            // Same page (or no pager): nothing will be dispatched, so report it here.
            pagerListener.onPageSelected(index);
        }
    }

    private void showSelected(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount() && i < models.size(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == index;
            int color = selected ? models.get(i).color : UNSELECTED_COLOR;
            tab.setSelected(selected);
            tab.setTextColor(color);
            Drawable icon = tab.getCompoundDrawables()[1];
            if (icon != null) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
