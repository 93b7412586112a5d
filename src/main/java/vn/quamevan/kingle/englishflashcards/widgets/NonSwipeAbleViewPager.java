package vn.quamevan.kingle.englishflashcards.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that ignores touch: pages change only through setCurrentItem, at a scroll speed
 * that setScrollDurationFactor can slow down.
 */
public class NonSwipeAbleViewPager extends ViewPager {
    private DurationScroller mScroller;

    public NonSwipeAbleViewPager(Context context) {
        super(context);
        setMyScroller();
    }

    public NonSwipeAbleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMyScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * A factor of 5 makes each page change take five times as long.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.scrollFactor = scrollFactor;
    }

    /**
     * ViewPager keeps its Scroller in a private field, so it is replaced by reflection.
     */
    private void setMyScroller() {
        mScroller = new DurationScroller(getContext());
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, mScroller);
        } catch (Exception e) {
            Log.d("NonSwipeAbleViewPager", "Scroller not replaced", e);
        }
    }

    private static class DurationScroller extends Scroller {
        private double scrollFactor = 1;

        DurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
