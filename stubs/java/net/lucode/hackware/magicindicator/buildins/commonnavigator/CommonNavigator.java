// Stand-in for MagicIndicator's CommonNavigator (...buildins.commonnavigator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's titles in a horizontally scrolling row with its indicator drawn over them; pager scrolling
 * drives onEnter/onLeave, selection onSelected/onDeselected.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final HorizontalScrollView scrollView;
    private final FrameLayout row;
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean attached;
    private float[] selectedness = new float[0];
    private int selectedIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private float lastScrollPosition;
    private final List<Rect> titleBounds = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        row = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        row.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Registers no data-set observer, unlike MagicIndicator's CommonNavigator, so a later change
     * in the adapter's titles shows only after setAdapter or a new attach.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) build();
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    private void build() {
        titleContainer.removeAllViews();
        if (indicator instanceof View) row.removeView((View) indicator);
        indicator = null;
        int count = adapter == null ? 0 : adapter.getCount();
        selectedness = new float[count];
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                titleContainer.addView((View) title,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (adapter != null) indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            row.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < count; i++) {
            if (i != selectedIndex) title(i).onDeselected(i, count);
        }
        int selected = Math.max(0, Math.min(selectedIndex, count - 1));
        selectedIndex = -1;
        if (count > 0) onPageSelected(selected);
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    /** Moves title index towards value (1 = fully selected), reporting onEnter or onLeave. */
    private void setSelectedness(int index, float value, boolean leftToRight) {
        float old = selectedness[index];
        if (old == value) return;
        selectedness[index] = value;
        if (value > old) {
            title(index).onEnter(index, selectedness.length, value, leftToRight);
        } else {
            title(index).onLeave(index, selectedness.length, 1 - value, leftToRight);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleContainer.getChildCount();
        if (count == 0 || count != selectedness.length) return;
        float scrollPosition = position + positionOffset;
        boolean leftToRight = scrollPosition >= lastScrollPosition;
        lastScrollPosition = scrollPosition;
        for (int i = 0; i < count; i++) {
            float value = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
            setSelectedness(i, value, leftToRight);
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (titleBounds.size() == count && position >= 0 && position < count) {
            Rect current = titleBounds.get(position);
            Rect next = titleBounds.get(Math.min(position + 1, count - 1));
            float center = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * positionOffset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        if (position < 0 || position >= count || count != selectedness.length) return;
        int previous = selectedIndex;
        selectedIndex = position;
        if (previous != position) {
            if (previous >= 0 && previous < count) title(previous).onDeselected(previous, count);
            title(position).onSelected(position, count);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE && selectedIndex >= 0) onPageScrolled(selectedIndex, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        titleBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            int x = titleContainer.getLeft() + title.getLeft();
            titleBounds.add(new Rect(x, title.getTop(), x + title.getWidth(), title.getBottom()));
        }
        // The indicator gets outer title bounds as Rects, unlike MagicIndicator's CommonNavigator,
        // which passes PositionData that also carries each title's content edges.
        if (indicator != null) indicator.onPositionDataProvide(new ArrayList<>(titleBounds));
        if (selectedIndex >= 0 && selectedIndex < titleBounds.size()) {
            scrollView.scrollTo((int) (titleBounds.get(selectedIndex).exactCenterX() - scrollView.getWidth() / 2f), 0);
        }
    }
}
