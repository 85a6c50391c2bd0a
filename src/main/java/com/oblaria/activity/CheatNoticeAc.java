/*
 * Lists the messages held by the app in a swipeable list, and its second title button switches to
 * search. Once the list has been laid out, both swipe offsets are set to its width minus the dp100
 * dimension. Each row action only closes any opened rows.
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.oblaria.adapter.CheatNoticeAdapter;
import com.fortysevendeg.swipelistview.SwipeListView;

public class CheatNoticeAc extends BaseActivity {

	private SwipeListView mSwipeListView;
	private CheatNoticeAdapter adapter;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_cheatnotice;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("消息");
		setTitleButtonVisibility(false, false, true);
		setFilpToSwitch(false);
		getTitleRightButton2().setImageResource(R.drawable.search_2);
		mSwipeListView = (SwipeListView) findViewById(R.id.SwipeListView);
		adapter = new CheatNoticeAdapter(this);
		mSwipeListView.setAdapter(adapter);

		adapter.setData(app.getCheatMessage());
		adapter.setOnCheatNoticeClickListener(onCheatNoticeClickListener);

		// Width is 0 until layout, so the offsets wait for the first global layout, and the
		// listener removes itself so they are set only once. For example, a width of 1080 px and a
		// dp100 of 300 px give 780.
		mSwipeListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mSwipeListView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mSwipeListView
								.getTouchListener()
								.setLeftOffset(
										mSwipeListView.getWidth()
												- getResources().getDimension(
														R.dimen.dp100));
						mSwipeListView
								.getTouchListener()
								.setRightOffset(
										mSwipeListView.getWidth()
												- getResources().getDimension(
														R.dimen.dp100));
					}
				});
	}

	@Override
	public void onTitleRightBtn2Click(View v) {
		switchToSearch();
	}

	/**
	 * Each of the three callbacks only closes opened rows; the message, its position and the info
	 * string go unused.
	 */
	private CheatNoticeAdapter.OnCheatNoticeClickListener onCheatNoticeClickListener = new CheatNoticeAdapter.OnCheatNoticeClickListener() {
		@Override
		public void onSubmitClick(String cheatInfo, int position) {
			mSwipeListView.closeOpenedItems();
		}

		@Override
		public void onRemessageClick(int position) {
			mSwipeListView.closeOpenedItems();
		}

		@Override
		public void onDeleteClick(int position) {
			mSwipeListView.closeOpenedItems();
		}
	};
}
