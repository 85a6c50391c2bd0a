/*
 * Bottom drawer that lays its content view out pushed down by startOffsetY, so only the handler
 * strip shows, and slides it up by scrolling. currY is the scroll target: 0 is closed and
 * startOffsetY is open. Touches that start on the handler band are intercepted and fed to a
 * GestureDetector. Taps toggle the drawer, drags move it directly, and fast flings or releases
 * snap it with a 300 ms Scroller animation. computeScroll applies the scroller position, moves the
 * handler hit band and reports open and closed to the listener.
 */
package com.oblaria.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lk.log.Log;

public class BottomDrawer extends RelativeLayout {

	private static final int STATE_CLOSED = 0;
	private static final int STATE_OPEND = 1;
	private static final int STATE_DRAGING = 2;
	private static final int STATE_ANIMTION = 3;

	private View contentView;

	private int startOffsetY;

	private Scroller mScroller;

	private GestureDetector mGestureDetector;

	private int state = STATE_CLOSED;

	private boolean isIntercept;

	private float currY;

	private OnStateChangeListener onStateChangeListener;

	private View handlerView;
	private float handlerTopY;
	private float handlerBottomY;
	private int handlerViewUntouchBottomHeight;
	private int contentViewHeight;
	private int handlerViewHeight;
	private boolean initFinish;

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap toggles only from a fully open or fully closed position; mid-way it does
			// nothing but still consumes the tap.
			if (currY == startOffsetY) {
				closeDrawer();
			} else if (currY == 0) {
				openDrawer();
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is positive when the finger moves up. For example, with startOffsetY 420
			// and currY 100, a 30 px upward drag gives 130; the result is clamped to [0,
			// startOffsetY].
			currY += distanceY;
			if (currY < 0) {
				currY = 0;
			} else if (currY > startOffsetY) {
				currY = startOffsetY;
			}
			// A zero-duration scroll jumps straight to currY; computeScroll applies it on the
			// redraw.
			mScroller.startScroll(0, mScroller.getCurrY(), 0, (int) (currY - mScroller.getCurrY()), 0);
			invalidate();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean isTraped = false;
			// Velocities are in pixels per second. Upward flings beyond 1000 open and downward
			// ones close; slower flings return false so the release snapping decides.
			if (velocityY < -1000) {
				openDrawer();
				isTraped = true;
			} else if (velocityY > 1000) {
				closeDrawer();
				isTraped = true;
			}
			return isTraped;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down keeps the detector receiving the rest of the gesture.
			return true;
		}
	};

	public BottomDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stays hidden until setContentView supplies both views.
		setVisibility(View.GONE);
		mScroller = new Scroller(context, new DecelerateInterpolator(1.2f));
		mGestureDetector = new GestureDetector(context, onGestureListener);
	}

	public void setContentView(View contentView, View handlerView) {
		if (contentView == null || handlerView == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		this.contentView = contentView;
		this.handlerView = handlerView;
		if (contentView == null || handlerView == null) {
			return;
		}
		// Each height is read once, on that view's first global layout, and the listener then
		// removes itself. init waits until both heights are known.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				BottomDrawer.this.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				contentViewHeight = BottomDrawer.this.contentView.getHeight();
				init();
			}
		});
		handlerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				BottomDrawer.this.handlerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				handlerViewHeight = BottomDrawer.this.handlerView.getHeight();
				init();
			}
		});
	}

	private void init() {
		if (contentViewHeight > 0 && handlerViewHeight > 0) {
			// Example: content 500, handler 80 and untouchable bottom 20 give startOffsetY 420 and
			// a touch band from 420 to 480.
			startOffsetY = contentViewHeight - handlerViewHeight;
			handlerTopY = startOffsetY;
			handlerBottomY = handlerTopY + handlerViewHeight - handlerViewUntouchBottomHeight;
			requestLayout();
			initFinish = true;
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Replaces the measured content height with the drawer's own height.
		this.contentViewHeight = h;
		init();
		Log.v("onSizeChanged,w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh);
	}

	private boolean isTouchDownOnHandler(float touchY) {
		// Strict bounds in drawer coordinates; the band's bottom leaves out
		// handlerViewUntouchBottomHeight pixels.
		return touchY > handlerTopY && touchY < handlerBottomY;
	}

	public void setTopOffset(int topOffset) {
	}

	public void setHandlerViewUntouchBottomHeight(int handlerViewUntouchBottomHeight) {
		this.handlerViewUntouchBottomHeight = handlerViewUntouchBottomHeight;
	}

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	public void openDrawer() {
		state = STATE_ANIMTION;
		mScroller.startScroll(0, mScroller.getCurrY(), 0, startOffsetY - mScroller.getCurrY(), 300);
		invalidate();
	}

	public void closeDrawer() {
		state = STATE_ANIMTION;
		mScroller.startScroll(0, mScroller.getCurrY(), 0, -mScroller.getCurrY(), 300);
		invalidate();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		if (initFinish) {
			// Offsets the content downward by startOffsetY; scrolling then reveals it.
			contentView.layout(l, startOffsetY + t, r, startOffsetY + b);
		} else {
			super.onLayout(changed, l, t, r, b);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down press inside the handler band starts a drag. Once this returns true, the
		// rest of the gesture goes to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchDownOnHandler(ev.getY())) {
			if (state == STATE_ANIMTION) {
				// Catching the sliding drawer stops it where it is.
				mScroller.startScroll(0, mScroller.getCurrY(), 0, 0, 0);
				invalidate();
			}
			state = STATE_DRAGING;
			isIntercept = true;
		} else {
			isIntercept = false;
		}

		return isIntercept;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = false;
		if (isIntercept) {
			res = mGestureDetector.onTouchEvent(ev);
			// On release or cancel, if neither a tap nor a fast fling handled it, the drawer snaps
			// to the nearer end.
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				if (!res) {
					onScrollRelease();
				}
				return true;
			}
		}

		return res ? res : super.onTouchEvent(ev);
	}

	private void onScrollRelease() {
		// Example with startOffsetY 420: currY 211 opens and currY 210 closes.
		if (currY > startOffsetY / 2) {
			openDrawer();
		} else {
			closeDrawer();
		}
	}

	@Override
	public void computeScroll() {
		scrollTo(0, mScroller.getCurrY());
		// Moves the touch band with the content so hit-testing follows the scroll.
		handlerTopY = startOffsetY - mScroller.getCurrY();
		handlerBottomY = handlerTopY + handlerViewHeight - handlerViewUntouchBottomHeight;
		// While animating, currY follows the scroller; while dragging, currY leads and the
		// scroller follows it.
		if (state == STATE_ANIMTION) {
			currY = mScroller.getCurrY();
		}
		if (mScroller.computeScrollOffset()) {
			invalidate();
		} else if (currY == 0 && state != STATE_CLOSED) {
			state = STATE_CLOSED;
			if (onStateChangeListener != null) {
				onStateChangeListener.onClosed();
			}
		} else if (currY == startOffsetY && state != STATE_OPEND) {
			state = STATE_OPEND;
			if (onStateChangeListener != null) {
				onStateChangeListener.onOpend();
			}
		}
	}

	public interface OnStateChangeListener {
		void onOpend();

		void onClosed();
	}
}
