/*
 * A horizontal strip of equal-width TextView tabs kept in step with a ViewPager both ways: a page
 * change selects a tab, and a tab click sets the page. The selected index is written only by
 * select, which recolours every tab and invalidates so onDraw moves the underline.
 * setTabItemTitles and setViewPager may come in either order, because rebuilding the tabs
 * re-applies current and a click without a pager does nothing.
 */
package com.velrira.freemusic.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The main screen's tab strip: one title per pager page, the current one highlighted and
 * underlined. A tapped title switches the pager to its page.
 */
public class MainIndicator extends LinearLayout {
    /**
     * The selected tab is opaque white; the others are white at about 60% alpha.
     */
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x99FFFFFF;

    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private ViewPager viewPager;
    private int current;

    public MainIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, and without this the underline would never be
        // drawn.
        setWillNotDraw(false);
        linePaint.setColor(COLOR_SELECTED);
        // Converts 2 dp to pixels, e.g. density 3 gives 6 px.
        lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /**
     * Follows the pager from now on and moves it to the given page.
     */
    public void setViewPager(ViewPager pager, int position) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        pager.setCurrentItem(position);
        // select is called directly too, so the highlight is right even if no page-change callback
        // arrives.
        select(position);
    }

    /**
     * One tab per title, in the pager's page order.
     */
    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the width equally, e.g. two tabs in 720 px get 360
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(current);
    }

    private void select(int position) {
        current = position;
        // A position outside the tab range leaves every tab in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null outside the child range, so no underline is drawn before tabs
        // exist.
        View tab = getChildAt(current);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }
}
