/*
 * Hosts five swappable content pages in one container and runs a recurring background post.
 * showFrontView removes the current page, lazily builds the requested one, caches it in frontViews
 * and sets the matching title. The navigation overrides and any new intent read in onResume all go
 * through showFrontView. startHold posts to the position servlet and reschedules itself every 30
 * seconds until onDestroy cancels both the request and the pending runnable.
 */
package com.oblaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.util.Contants;
import com.oblaria.FrontView.BusView;
import com.oblaria.FrontView.ContantsView;
import com.oblaria.FrontView.FrontView;
import com.oblaria.FrontView.NewThingView;
import com.oblaria.FrontView.ShopView;
import com.oblaria.FrontView.TiebaView;
import com.oblaria.volley.Request.SessionRequest;

import java.util.HashMap;
import java.util.Map;

public class HomeAc extends BaseNetActivity {
	
	/**
	 * Extra key for the page index to show when the activity receives a new intent.
	 */
	public static final String INTENT_FRONT = "front";
	
	/**
	 * 30000 ms between position posts.
	 */
	private static final int HOLD_DELAY = 1000 * 30;
	
	/**
	 * These values are indices into frontViews, so they must stay within 0 to 4.
	 */
	public static final int FRONT_BUS = 0;
	public static final int FRONT_CONTANTS = 1;
	public static final int FRONT_NEWTHING = 2;
	public static final int FRONT_TIEBA = 3;
	public static final int FRONT_SHOP = 4;
	
	/**
	 * Marks that no page is shown yet, so the first switch has nothing to remove.
	 */
	private static final int FRONT_NULL = -1;
	
	private Intent newIntent;//从onNewIntent返回的Intent
	private long lastPressBackTime;//上次点击返回键的时间
	private Toast exitToast;//提示信息
	
	private RelativeLayout contentView;
	
	/**
	 * Slots start null and are filled on first display; a built page is kept and reused on later
	 * switches.
	 */
	private FrontView[] frontViews = new FrontView[5];//前端最多可以有5个界面
	private int currFrontIndex = FRONT_NULL;//当前被选中的前端，开始为null
	
	private SessionRequest request;//心跳请求
	private Handler handler = new Handler();
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_home;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		
		setFilpToSwitch(false);
		
		contentView = (RelativeLayout)findViewById(R.id.RelativeLayout_contentView);
		
		showFrontView(FRONT_BUS);
		
		startHold();
		
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// The intent is only stored here; onResume applies it.
		newIntent = intent;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 在onResume时对新的Intent进行处理
		if (newIntent != null) {
			// Without the extra the bus page is shown; the intent is cleared so a later resume
			// does not switch again.
			int front = newIntent.getIntExtra(INTENT_FRONT, FRONT_BUS);
			
			newIntent = null;
			
			showFrontView(front);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both the in-flight request and the queued runnable must go, or the runnable would start
		// a new post after destruction.
		stopHold();
		handler.removeCallbacks(holdRunnable);
	}
	
	@Override
	public void onBackPressed() {
		// lastPressBackTime starts at 0, so the first press only shows the toast; a second press
		// within 2000 ms closes, e.g. presses at 0 and 1500 ms close, presses at 0 and 2500 ms
		// show the toast twice.
		if (System.currentTimeMillis() - lastPressBackTime > 2000) {
			if (exitToast == null) 
				exitToast = Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT);
			exitToast.show();
			lastPressBackTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the page on screen; init shows the bus page, so the index is set by the
		// time any result can arrive.
		frontViews[currFrontIndex].onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onTitleClick(View v) {
		super.onTitleClick(v);
		// Only BusView is ever put in slot FRONT_BUS, so this cast holds.
		if (currFrontIndex == FRONT_BUS)
			((BusView) frontViews[FRONT_BUS]).toggleTypeSelectPopup();
	}

	@Override
	protected void switchToBus() {
		showFrontView(FRONT_BUS);
	}

	@Override
	protected void switchToContants() {
		showFrontView(FRONT_CONTANTS);
	}

	@Override
	protected void switchToTieba() {
		showFrontView(FRONT_TIEBA);
	}

	@Override
	protected void switchToShop() {
		showFrontView(FRONT_SHOP);
	}
	
	/**
	 * 显示指定的前端界面
	 * @param index 要显示的界面为前端数组中的索引号
	 */
	private void showFrontView(int index) {
		
		// Asking for the page already shown changes nothing.
		if (index != currFrontIndex) {
			
			if (currFrontIndex != FRONT_NULL) {
				// Only the view is detached; the page object stays in frontViews with its state.
				contentView.removeView(frontViews[currFrontIndex].getThisView());
			}
			
			currFrontIndex = index;
			
			FrontView currView = frontViews[currFrontIndex];
			
			if (currView == null) {
				switch (currFrontIndex) {
				case FRONT_BUS:
					frontViews[currFrontIndex] = new BusView(HomeAc.this);
					break;
				case FRONT_CONTANTS:
					frontViews[currFrontIndex] = new ContantsView(HomeAc.this);
					break;
				case FRONT_NEWTHING:
					frontViews[currFrontIndex] = new NewThingView(HomeAc.this);
					break;
				case FRONT_TIEBA:
					frontViews[currFrontIndex] = new TiebaView(HomeAc.this);
					break;
				case FRONT_SHOP:
					frontViews[currFrontIndex] = new ShopView(HomeAc.this);
					break;
				}
			}
			
			currView = frontViews[currFrontIndex];
			
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			currView.getThisView().setLayoutParams(lps);
			// Each page fills the container.
			contentView.addView(frontViews[currFrontIndex].getThisView());
			
			switch (currFrontIndex) {
			case FRONT_BUS:
				setTitle("公交");
				setTitleTextBtnVisibility(false);
				break;
			case FRONT_CONTANTS:
				setTitle("联系人");
				setTitleTextBtnVisibility(false);
				break;
			case FRONT_NEWTHING:
				setTitle("新鲜事");
				setTitleTextBtnVisibility(false);
				break;
			case FRONT_TIEBA:
				setTitle("贴吧");
				setTitleTextBtnVisibility(false);
				break;
			case FRONT_SHOP:
				setTitle("商城");
				setTitleTextBtnVisibility(false);
				break;
			}
			
		}
		
	}
	
	/**
	 * 启动心跳
	 */
	private void startHold() {
		
		// Any earlier post still pending is cancelled first, so at most one is tracked.
		stopHold();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "servlet/myPosition");
		request = addPostRequest(Contants.HTTP + "servlet/myPosition", params, 
				holdSuccessListener, holdErrorListener);//请求心跳
		
		// Scheduling holdRunnable, which calls back into this method, repeats the post every
		// HOLD_DELAY ms.
		handler.postDelayed(holdRunnable, HOLD_DELAY);
		
	}
	
	/**
	 * 停止心跳
	 */
	private void stopHold() {
		
		if (request != null) {
			request.cancel();
			// Clearing the field makes a second call a no-op.
			request = null;
		}
		
	}
	
	/**
	 * 心跳
	 */
	private Response.Listener<String> holdSuccessListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String result) {
			
		}
	};
	
	/**
	 * 心跳异常
	 */
	private Response.ErrorListener holdErrorListener =  new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};
	
	/**
	 * 启动心跳定时器的途径
	 */
	private Runnable holdRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run sends a new post and queues the next run.
			startHold();
		}
	};
	
	
}
