// Stand-in for com.lorentzos.flingswipe, written for this project: a single-card
// AdapterView whose top card can be dragged and flung left or right.
package com.lorentzos.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows only adapter item 0 as its single child, rebuilt through a data-set observer, and turns a
 * drag past a quarter of the width into a left or right fling that reports through
 * onFlingListener; unlike the library, which stacks several cards behind the top one, this stub
 * never lays out more than one card.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface onFlingListener {
        void removeFirstObjectInAdapter();
        void onLeftCardExit(Object dataObject);
        void onRightCardExit(Object dataObject);
        void onAdapterAboutToEmpty(int itemsInAdapter);
        void onScroll(float progress, float scrollXProgress);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }

    public class FlingCardListener {
        public void selectLeft() {
            flingOut(false);
        }

        public void selectRight() {
            flingOut(true);
        }
    }

    private static final float MAX_ROTATION = 15f;

    private final int touchSlop;
    private final FlingCardListener topCardListener = new FlingCardListener();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };
    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    private boolean isNeedSwipe = true;
    private View topView;
    private Object topItem;
    private boolean flinging, tracking, dragging, pastSlop;
    private float downX, downY, startTransX, startTransY;
    private int lastCount = -1;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    /**
     * No custom XML attributes are read here, so the library's options for visible card count,
     * rotation degrees and minimum adapter stack have no effect; the rotation stays fixed at
     * MAX_ROTATION.
     */
    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        lastCount = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        refresh();
    }

    @Override
    public View getSelectedView() {
        return topView;
    }

    @Override
    public void setSelection(int position) {
        // Only the first item is ever shown, so there is nothing to select.
    }

    public void setIsNeedSwipe(boolean needSwipe) {
        isNeedSwipe = needSwipe;
    }

    public void setFlingListener(onFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public FlingCardListener getTopCardListener() {
        return topCardListener;
    }

    // Keeps the single child in sync with the adapter's item 0.
    private void refresh() {
        int count = adapter == null ? 0 : adapter.getCount();
        Object first = count > 0 ? adapter.getItem(0) : null;
        if (topView != null && (count == 0 || first != topItem)) {
            topView.animate().cancel();
            removeViewInLayout(topView);
            topView = null;
            flinging = tracking = dragging = false;
        }
        topItem = first;
        if (count > 0) {
            View view = adapter.getView(0, topView, this);
            if (view != topView) {
                if (topView != null) {
                    removeViewInLayout(topView);
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                addViewInLayout(view, 0, lp != null ? lp : generateDefaultLayoutParams(), true);
                topView = view;
            }
        }
        layoutTopView();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutTopView();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count != lastCount) {
            lastCount = count;
            // The about-to-empty callback uses a fixed threshold of fewer than three items, where
            // the library takes its minimum stack size from a setting.
            if (count < 3 && flingListener != null) {
                flingListener.onAdapterAboutToEmpty(count);
            }
        }
    }

    private void layoutTopView() {
        if (topView == null || getWidth() == 0) {
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) topView.getLayoutParams();
        measureChildWithMargins(topView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0,
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0);
        int w = topView.getMeasuredWidth();
        int h = topView.getMeasuredHeight();
        int left = getPaddingLeft() + lp.leftMargin + (getWidth() - getPaddingLeft()
                - getPaddingRight() - lp.leftMargin - lp.rightMargin - w) / 2;
        int top = getPaddingTop() + lp.topMargin + (getHeight() - getPaddingTop()
                - getPaddingBottom() - lp.topMargin - lp.bottomMargin - h) / 2;
        topView.layout(left, top, left + w, top + h);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    private void startTracking(MotionEvent ev) {
        tracking = dragging = pastSlop = false;
        if (topView == null || flinging) {
            return;
        }
        float x = ev.getX() - topView.getTranslationX();
        float y = ev.getY() - topView.getTranslationY();
        if (x >= topView.getLeft() && x < topView.getRight() && y >= topView.getTop() && y < topView.getBottom()) {
            topView.animate().cancel();
            tracking = true;
            downX = ev.getX();
            downY = ev.getY();
            startTransX = topView.getTranslationX();
            startTransY = topView.getTranslationY();
        }
    }

    // Starts a drag once the finger passed the touch slop (only when swiping is enabled).
    private boolean checkDragStart(MotionEvent ev) {
        pastSlop |= tracking && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
        if (pastSlop && !dragging && isNeedSwipe) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                tracking = dragging; // an UP reaching a child: the child handled the tap
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && !tracking) {
            startTracking(ev);
        }
        if (!tracking || topView == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && checkDragStart(ev)) {
            float tx = startTransX + ev.getX() - downX;
            topView.setTranslationX(tx);
            topView.setTranslationY(startTransY + ev.getY() - downY);
            topView.setRotation(MAX_ROTATION * tx / Math.max(1, getWidth()));
            if (flingListener != null) {
                float half = Math.max(1f, getWidth() / 2f);
                flingListener.onScroll(Math.min(1f, Math.abs(tx) / flingThreshold()),
                        Math.max(-1f, Math.min(1f, tx / half)));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float tx = topView.getTranslationX();
            if (dragging && action == MotionEvent.ACTION_UP && Math.abs(tx) > flingThreshold()) {
                flingOut(tx > 0);
            } else if (dragging) {
                topView.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
                if (flingListener != null) {
                    flingListener.onScroll(0f, 0f);
                }
            } else if (action == MotionEvent.ACTION_UP && !pastSlop && itemClickListener != null) {
                itemClickListener.onItemClicked(ev, topView, adapter.getItem(0));
            }
            tracking = dragging = false;
        }
        return true;
    }

    private float flingThreshold() {
        return Math.max(1f, getWidth() / 4f);
    }

    private void flingOut(final boolean right) {
        if (topView == null || flinging) {
            return;
        }
        flinging = true;
        tracking = dragging = false;
        final View view = topView;
        final Object item = topItem;
        if (flingListener != null) {
            flingListener.onScroll(1f, right ? 1f : -1f);
        }
        float distance = getWidth() + Math.max(view.getWidth(), 1);
        view.animate().cancel();
        view.animate().translationX(right ? distance : -distance)
                .rotation(right ? 2 * MAX_ROTATION : -2 * MAX_ROTATION)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finishFling(view, item, right);
                    }
                })
                .start();
    }

    private void finishFling(View view, Object item, boolean right) {
        flinging = false;
        if (view != topView) {
            return;
        }
        removeViewInLayout(view);
        topView = null;
        topItem = null;
        if (flingListener != null) {
            flingListener.removeFirstObjectInAdapter();
            if (right) {
                flingListener.onRightCardExit(item);
            } else {
                flingListener.onLeftCardExit(item);
            }
        }
        refresh();
        if (flingListener != null && topView != null) {
            flingListener.onScroll(0f, 0f); // the next card is at rest
        }
    }
}
