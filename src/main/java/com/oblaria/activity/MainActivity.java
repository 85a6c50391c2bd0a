/*
 * Startup screen that runs three jobs at once: fetching all lines, fetching all stations, and a
 * version check through BaiduUpdataHelper. Each job sets its own flag and then calls initFinish.
 * When all three flags are set and ifCanRun is true, initFinish opens HomeAc if a user is stored
 * and LoginAc otherwise. Lines are stored on the main thread. Stations are stored by
 * ParseStationRunnable on a worker thread, which reports progress through mHandler. Before any
 * request, the app object is seeded with fixed sample chat messages and bus notices.
 */
package com.oblaria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.util.Contants;
import com.oblaria.Helper.BaiduHelper.BaiduUpdataHelper;
import com.oblaria.db.LineDao;
import com.oblaria.db.StationDao;
import com.oblaria.db.UserDao;
import com.oblaria.model.BusNotice;
import com.oblaria.model.CheatMessage;
import com.oblaria.model.Cheater;
import com.oblaria.model.CustomBusNotice;
import com.oblaria.model.Line;
import com.oblaria.model.Station;
import com.oblaria.volley.Interface.JSONArrayResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class MainActivity extends BaseNetActivity {
	/**
	 * Values of Message.what sent from the station worker to mHandler: progress updates and
	 * completion.
	 */
	private static final int MSG_PASERING = 0;
	private static final int MSG_FINISH = 1;
	// 初始化线路完成的标志
	private boolean lineInitFinish;
	// 初始化站点完成的标志
	private boolean stationInitFinish;
	// 检查版本完成的标志
	private boolean checkUpdataFinish;
	// 是否可以继续运行，为百度检查版本并实时下载更新的标志
	private boolean ifCanRun = true;
	// 进度条
	private ProgressBar mProgressBar;
	// 解析站点信息的子线程
	private ParseStationRunnable runnable;
	private Thread thread;
	// 百度帮助类
	private BaiduUpdataHelper baiduUpdataHelper;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setFilpToSwitch(false);

		mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		initCheatMessage();
		initCustomBusNotice();
		initLine();
		initStation();
		checkUpdata();
	}

	/**
	 * 初始化消息数据
	 */
	private void initCheatMessage() {
		ArrayList<CheatMessage> cheatMessage = new ArrayList<CheatMessage>();
		cheatMessage.add(new CheatMessage(new Cheater(R.drawable.user_1_corner,
				"阿明"), "可以抄底了"));
		cheatMessage.add(new CheatMessage(new Cheater(R.drawable.user_2_corner,
				"阿芳"), "今晚约吗"));
		cheatMessage.add(new CheatMessage(new Cheater(R.drawable.user_3_corner,
				"路人乙"), "你爸病好点没"));
		// Sample data is stored synchronously, before the network requests below are queued.
		app.setCheatMessage(cheatMessage);
	}

	/**
	 * 初始化自定义公交提醒
	 */
	private void initCustomBusNotice() {
		ArrayList<CustomBusNotice> customBusNotice = new ArrayList<CustomBusNotice>();
		ArrayList<BusNotice> buses = new ArrayList<BusNotice>();
		buses.add(new BusNotice(8));
		buses.add(new BusNotice(4));
		customBusNotice.add(new CustomBusNotice(buses));
		buses = new ArrayList<BusNotice>();
		buses.add(new BusNotice(1));
		buses.add(new BusNotice(5));
		customBusNotice.add(new CustomBusNotice(buses));
		app.setCustomBusNotice(customBusNotice);
	}

	/**
	 * 初始化线路
	 */
	private void initLine() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "lineAll");

		addPostRequest(Contants.HTTP + "servlet/queryLink", params, lineResponseListener);
	}

	/**
	 * 初始化站点
	 */
	private void initStation() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "stationAll");

		addPostRequest(Contants.HTTP + "servlet/queryStation", params,
				stationResponseListener);
	}

	/**
	 * 检验软件版本是否需要更新
	 */
	private void checkUpdata() {
		baiduUpdataHelper = new BaiduUpdataHelper(this);
		baiduUpdataHelper.checkUpdata(false, onUpdataResponseListener);
	}

	/**
	 * 线路初始化完成
	 */
	private void initLineFinish() {
		lineInitFinish = true;
		// Loading lines adds a fixed 30 to the bar; the station parse fills up to 70 more, see
		// mHandler.
		mProgressBar.setProgress(mProgressBar.getProgress() + 30);

		initFinish();
	}

	/**
	 * 站点初始化完成
	 */
	private void initStationFinish() {
		stationInitFinish = true;
		initFinish();
	}

	/**
	 * 检查版本完成
	 */
	private void checkUpdataFinish() {
		checkUpdataFinish = true;
		initFinish();
	}

	/**
	 * 检查完成
	 */
	private void initFinish() {
		// Called after each job finishes, so whichever job completes last triggers navigation; if
		// ifCanRun is false, nothing happens.
		if (lineInitFinish && stationInitFinish && checkUpdataFinish
				&& ifCanRun) {
			// 登录检测，如果已经登录，先跳转到主界面

			if (isLogined()) {
				startActivity(new Intent(this, HomeAc.class));
			} else {// 没有登录，跳到登录界面
				startActivity(new Intent(this, LoginAc.class));
			}
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A runnable still set means the parse never reached MSG_FINISH, so any stations already
		// stored are deleted.
		if (runnable != null) {
			StationDao stationDao = new StationDao(this);
			stationDao.deleteAll();
		}

		stopParseStationResponse();
	}

	/**
	 * 检测软件更新监听器
	 */
	private BaiduUpdataHelper.OnUpdataResponseListener onUpdataResponseListener = new BaiduUpdataHelper.OnUpdataResponseListener() {
		@Override
		public void onSuccess(boolean ifHasNew) {
			// Success and failure are handled the same way: the helper's flag decides whether
			// startup may go on, and the check counts as done.
			ifCanRun = ifHasNew;
			checkUpdataFinish();
		}

		@Override
		public void onFail(boolean ifHasNew) {
			ifCanRun = ifHasNew;
			checkUpdataFinish();
		}
	};

	/**
	 * 线路网络错误监听器
	 */
	private Response.ErrorListener lineErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			e.printStackTrace();
			Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
			// A failed request still marks lines as finished so that startup is not held up; the
			// station error listener does the same.
			initLineFinish();
		}
	};

	/**
	 * 站点网络错误监听器
	 */
	private Response.ErrorListener stationErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			e.printStackTrace();
			Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
			initStationFinish();
		}
	};

	/**
	 * 线路响应监听器
	 */
	private JSONArrayResponseListener lineResponseListener = new JSONArrayResponseListener(
			lineErrorListener) {
		// Created once, when the listener field is initialized with this activity as context.
		LineDao lineDao = new LineDao(MainActivity.this);

		@Override
		public void onResponse(JSONArray response) {
			// 本地线路数少于服务器时，清空后重新存储全部线路
			if (lineDao.getCount() < response.length()) {
				lineDao.deleteAll();
				for (int i = 0, size = response.length(); i < size; i++) {
					lineDao.add(new Line(response.optJSONObject(i)));
				}
			}

			initLineFinish();
		}
	};

	/**
	 * 站点网络响应监听器
	 */
	private JSONArrayResponseListener stationResponseListener = new JSONArrayResponseListener(
			stationErrorListener) {

		@Override
		public void onResponse(JSONArray response) {
			StationDao stationDao = new StationDao(MainActivity.this);
			if (stationDao.getCount() < response.length()) {
				// The table is emptied before the worker starts, and initStationFinish waits for
				// the worker's MSG_FINISH.
				stationDao.deleteAll();
				startParseStationResponse(response);
			} else {// 本地站点数不少于服务器，则无需再解析存储，检查完成
				initStationFinish();
			}

		}
	};

	/**
	 * 处理站点解析进度和完成的消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PASERING:
				// arg1 runs from 0 to 69. If lines are already loaded, the 30 is added here;
				// otherwise initLineFinish adds it to the current value later.
				if (lineInitFinish) {
					mProgressBar.setProgress(msg.arg1 + 30);
				} else {
					mProgressBar.setProgress(msg.arg1);
				}
				break;
			case MSG_FINISH:
				// The bar is hidden only if lines are also done.
				if (lineInitFinish) {
					findViewById(R.id.LinearLayout_progressBar).setVisibility(
							View.INVISIBLE);
				}
				initStationFinish();

				// Clearing runnable here keeps onDestroy from deleting the fully stored stations.
				stopParseStationResponse();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 是否已经登录
	 */
	private boolean isLogined() {
		UserDao userDao = new UserDao(this);
		return userDao.get() != null;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while startup can still go on; it exits only when the version check
		// blocked running.
		if (!ifCanRun) {// 不可继续运行时退出应用，否则屏蔽返回键
			app.exit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the update helper can handle screens it started.
		baiduUpdataHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 开始解析站点响应
	 */
	private void startParseStationResponse(JSONArray data) {
		runnable = new ParseStationRunnable(data);
		thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 停止解析站点响应
	 */
	private void stopParseStationResponse() {
		if (thread != null) {
			// The interrupt only cuts short the worker's sleep; the loop itself stops through
			// isDrop.
			if (!thread.isInterrupted()) {
				thread.interrupt();
			}
			thread = null;
			// isDrop is volatile, so the worker thread sees this write.
			runnable.isDrop = true;
			runnable = null;
		}
	}

	/**
	 * 解析站点子任务
	 */
	private class ParseStationRunnable implements Runnable {

		// 待解析的站点数据
		private JSONArray jsonArray;
		public volatile boolean isDrop;

		public ParseStationRunnable(JSONArray data) {
			jsonArray = data;
		}

		public void run() {
			StationDao stationDao = new StationDao(MainActivity.this);
			int lenth = jsonArray.length();
			for (int i = 0; i < lenth; i++) {
				stationDao.add(new Station(jsonArray.optJSONObject(i)));

				// Progress is 70 × i / length, truncated. For example, length 200 and i = 100
				// gives 35.
				mHandler.obtainMessage(MSG_PASERING,
						(int) (70f * ((float) i / (float) lenth)), 0)
						.sendToTarget();

				// Checked after each insert; dropping deletes every station, including the rows
				// this loop already wrote.
				if (isDrop) {// 停止后删除所有解析的数据
					stationDao.deleteAll();
					break;
				}
			}

			try {
				// Half-second pause before reporting completion; an interrupt ends it early.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Once dropped, no MSG_FINISH is sent, so a stopped parse never triggers navigation.
			if (!isDrop) {// 停止后不再通知完成
				mHandler.obtainMessage(MSG_FINISH).sendToTarget();
			}
		}
	}

}
