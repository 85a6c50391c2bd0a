package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.oblaria.activity.R;

/**
 * Stand-in for the swipe list view library of this package (no registry serves it), written from the
 * app's calls only. A ListView whose rows hold a back view (@id/back, the row's buttons) under a front
 * view (@id/front), which takes the taps that fall on it: a horizontal drag slides the front view aside;
 * let go past half way, it stays open with the offset set by setLeftOffset/setRightOffset visible (left:
 * dragged to the left), else it slides back. One row is open at a time; touching another row or
 * closeOpenedItems() closes it.
 */
public class SwipeListView extends ListView {
    private final TouchListener touchListener = new TouchListener();
    private final int touchSlop;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // a recycled row must not come back open
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                slide(view.findViewById(R.id.front), 0);
            }
        });
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            slide(getChildAt(i).findViewById(R.id.front), 0);
        }
    }

    private static void slide(View front, float x) {
        if (front != null) {
            front.setTranslationX(x);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchListener.onTouch(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchListener.onTouch(ev)) {
            return super.onTouchEvent(ev);
        }
        // the list itself neither scrolls nor clicks a row during a swipe
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    public class TouchListener {
        private float leftOffset, rightOffset;
        private float downX, downY, startX;
        private View front;
        private boolean swiping;

        public void setLeftOffset(float leftOffset) {
            this.leftOffset = leftOffset;
        }

        public void setRightOffset(float rightOffset) {
            this.rightOffset = rightOffset;
        }

        /** Returns true while a row is being swiped. */
        boolean onTouch(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                    View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                    View touched = row == null ? null : row.findViewById(R.id.front);
                    if (touched != front) {
                        closeOpenedItems();
                    }
                    front = touched;
                    if (front != null) {
                        front.setClickable(true); // a closed row's front takes its taps, not the buttons below
                    }
                    swiping = false;
                    downX = ev.getX();
                    downY = ev.getY();
                    startX = front == null ? 0 : front.getTranslationX();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (!swiping && front != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        swiping = true;
                        requestDisallowInterceptTouchEvent(true); // keeps the parents (a drawer) out of the swipe
                    }
                    if (swiping) {
                        front.setTranslationX(Math.max(-openLeft(), Math.min(openRight(), startX + dx)));
                    }
                    return swiping;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!swiping) {
                        return false;
                    }
                    swiping = false;
                    float x = front.getTranslationX();
                    slide(front, x < -openLeft() / 2 ? -openLeft() : x > openRight() / 2 ? openRight() : 0);
                    return true;
                default:
                    return swiping;
            }
        }

        private float openLeft() {
            return getWidth() - leftOffset;
        }

        private float openRight() {
            return getWidth() - rightOffset;
        }
    }
}
