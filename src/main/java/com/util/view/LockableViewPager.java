/*
 * ViewPager that can block user swiping and applies one smooth-scroll setting to every page
 * change. Through reflection, it swaps in a DurationScroller so page animation time can be scaled.
 */
package com.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import scroller.DurationScroller;

import java.lang.reflect.Field;

public class LockableViewPager extends ViewPager {

	private boolean swipeLocked;
	private boolean smoothScroll = true;
	/**
	 * Stays null if the reflective swap fails, and setScrollDurationFactor then throws
	 * NullPointerException.
	 */
	private DurationScroller scroller = null;

	public LockableViewPager(Context context) {
		super(context);
		replaceScroller();
	}

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		replaceScroller();
	}

	// swaps ViewPager's scroller for one whose duration can be scaled
	private void replaceScroller(){
		Field mField, mInterpolatorField;
		try{
			// Reads ViewPager's private fields by name; sInterpolator is static, so it is read
			// with a null target. Any exception leaves the default scroller in place.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			mInterpolatorField.setAccessible(true);
			// The new scroller reuses ViewPager's own interpolator, so only the duration differs
			// from normal paging.
			scroller =  new DurationScroller(getContext(), (Interpolator)mInterpolatorField.get(null));
			mField.set(this, scroller);
		}catch(Exception e){}
	}

	/**
	 * The factor is passed straight to DurationScroller, which scales page animation time.
	 */
	public void setScrollDurationFactor(double scrollDurationFactor) {
		scroller.setDurationFactor(scrollDurationFactor);
	}

	public void setSwipeLocked(boolean swipeLocked) {
		this.swipeLocked = swipeLocked;
	}

	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

	@Override
	public void setCurrentItem(int item) {
		// The smoothScroll field decides whether the page change animates.
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// The smoothScroll argument is overridden by the field; for example, after
		// setSmoothScroll(false), setCurrentItem(2, true) jumps to page 2 without animation.
		super.setCurrentItem(item, this.smoothScroll);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// While locked, it reports that no horizontal scrolling is possible, so callers that check
		// first see nothing to scroll.
		return swipeLocked ? false : super.canScrollHorizontally(direction);
	}

	public boolean getSwipeLocked() {
		return swipeLocked;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, returning false drops the touch gesture, so the pager does not move.
		return swipeLocked ? false : super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While locked, not intercepting lets child views keep receiving touches instead of the
		// pager taking them.
		return swipeLocked ? false : super.onInterceptTouchEvent(event);
	}
}
