/*
 * Shows a list of images as an auto-turning banner: a ViewPager fills the FrameLayout and a row of
 * indicator dots sits at its bottom centre. setData builds the pages, dots, adapter and page
 * listener, draws the first dot and starts a Handler loop in which turn advances one page every
 * delay milliseconds. With more than one image, a copy of the last image leads and a copy of the
 * first trails, so turning never runs out of pages. setIndicators and setDelay should be called
 * before setData.
 */
package com.example.szsofthelp;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每张图片一页，一个指示点，每隔 delay 毫秒翻页，多于一张时首尾循环，点击回调监听器
 */
public class CycleViewPagerTab1 extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(Info info, int position, View imageView);
	}

	private ViewPager pager;
	private LinearLayout dots;
	private List<View> views = new ArrayList<View>();
	private int selectedRes, unselectedRes;
	private int delay = 3000;
	private boolean cycle;
	private Handler handler = new Handler();
	/**
	 * Moves one page on and re-posts itself, so the loop keeps running until its callbacks are
	 * removed in setData or onDetachedFromWindow.
	 */
	private Runnable turn = new Runnable() {
		public void run() {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			handler.postDelayed(this, delay);
		}
	};

	public CycleViewPagerTab1(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		dots = new LinearLayout(context);
		addView(pager);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setIndicators(int selected, int unselected) {
		selectedRes = selected;
		unselectedRes = unselected;
	}

	public void setDelay(int ms) {
		delay = ms;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setData(final List<Info> list, final ImageCycleViewListener listener) {
		final int n = list.size();
		cycle = n > 1;
		views.clear();
		dots.removeAllViews();
		// 循环时页序为：末张, 第1张 … 末张, 第1张
		for (int i = cycle ? -1 : 0; i < (cycle ? n + 1 : n); i++) {
			// Maps the page slot to a list index; adding n keeps i = -1 from going negative, so
			// for n = 3 the slots -1..3 give indices 2, 0, 1, 2, 0.
			final int index = (i + n) % n;
			// The pager position this view will occupy, taken before the add and passed to the
			// listener instead of the list index.
			final int position = views.size();
			View view = Btab_1.getImageView(getContext(), list.get(index).getUrl(), index);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onImageClick(list.get(index), position, v);
				}
			});
			views.add(view);
		}
		for (int i = 0; i < n; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 4, 4, 4);
			dots.addView(dot);
		}
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return views.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Drops the listener left by an earlier setData, whose captured n would otherwise misjudge
		// the padding pages.
		pager.clearOnPageChangeListeners();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				// Position 0 is the copy of the last image and n + 1 the copy of the first;
				// jumping without animation to n or 1 lands on the real page, and the selection
				// that jump raises updates the dot.
				if (cycle && (position == 0 || position == n + 1)) {
					pager.setCurrentItem(position == 0 ? n : 1, false);
					return;
				}
				showDot(cycle ? position - 1 : position);
			}
		});
		pager.setCurrentItem(cycle ? 1 : 0, false);
		showDot(0);
		// Removing any pending turn first keeps repeated setData calls from running two loops at
		// once.
		handler.removeCallbacks(turn);
		if (cycle) {
			handler.postDelayed(turn, delay);
		}
	}

	private void showDot(int index) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == index ? selectedRes : unselectedRes);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
