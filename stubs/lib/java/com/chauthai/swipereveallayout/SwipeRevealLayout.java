/*
 * Stand-in for SwipeRevealLayout (not served by any registry): only the members this app calls.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose first child (the secondary view, e.g. a delete button) sits at the right edge
 * behind the second child (the main view). Dragging the main view to the left reveals the
 * secondary view; on release it settles open or closed, whichever is nearer (or the way it was
 * flung). While closed the secondary view is hidden, so it takes no touches.
 */
public class SwipeRevealLayout extends ViewGroup {

    private View mSecondaryView;
    private View mMainView;
    /** Left of the main view: 0 when closed, minus the secondary view's width when open. */
    private int mMainLeft;
    private final ViewDragHelper mDragHelper;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSecondaryView = getChildAt(0);
        mMainView = getChildAt(1);
        mSecondaryView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mMainView, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mMainView.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(mMainView.getMeasuredHeight(), heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        measureChild(mMainView, exactWidth, exactHeight);
        measureChild(mSecondaryView, exactWidth, exactHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mSecondaryView.layout(width - mSecondaryView.getMeasuredWidth(), 0, width, mSecondaryView.getMeasuredHeight());
        mMainView.layout(mMainLeft, 0, mMainLeft + mMainView.getMeasuredWidth(), mMainView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == mMainView;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return mSecondaryView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(-mSecondaryView.getWidth(), Math.min(left, 0));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mMainLeft = left;
            mSecondaryView.setVisibility(left == 0 ? INVISIBLE : VISIBLE);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int openLeft = -mSecondaryView.getWidth();
            float minFling = mDragHelper.getMinVelocity();
            boolean open = xvel < -minFling || (xvel <= minFling && mMainLeft < openLeft / 2);
            mDragHelper.settleCapturedViewAt(open ? openLeft : 0, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
