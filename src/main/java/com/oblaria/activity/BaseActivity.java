/*
 * Each screen registers with the application on create and unregisters on destroy. Every touch
 * first passes dispatchTouchEvent, where a gesture detector may end the screen on a rightward
 * fling. Touches that no view takes are sent on to onTouchEvent. Title-bar buttons and side-menu
 * rows either toggle the drawer or start other screens. Most section switches start HomeAc with an
 * extra that names which section to show.
 */
package com.oblaria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.adapter.LeftSideMenuAdapter;
import com.oblaria.app.BusApp;
import com.oblaria.db.CookiesDao;
import com.oblaria.db.UserDao;

/**
 * 所有界面的基类：标题栏、左侧菜单、右滑返回。
 * The subclass's content layout is inflated into its own frame before beforeInit and init run.
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Set in onCreate before either hook runs, so subclasses may use it in beforeInit and init.
	 */
	protected BusApp app;

	/**
	 * The view fields below are found in onCreate right after ac_base is set. setTitle checks for
	 * null because a subclass may call it before then.
	 */
	private DrawerLayout mDrawerLayout;
	private View mTitlebar;
	private TextView mTextView_title;
	private View mTitleTextBtn;
	private ImageButton mTitleLeftButton;
	private ImageButton mTitleRightButton1;
	private ImageButton mTitleRightButton2;

	private GestureDetector gestureDetector;
	//右滑关闭界面
	private boolean filpToSwitch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds only if the manifest names BusApp as the application class; otherwise it
		// throws ClassCastException.
		app = (BusApp) getApplication();
		// Paired with onActivityFinish in onDestroy.
		app.onActivityStart(this);

		// A dialog window wraps its content, but the side menu's DrawerLayout needs an exact size.
		if (getWindow().isFloating()) {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// ac_base holds the drawer, the title bar and the content frame. The subclass layout goes
		// inside that frame later and does not replace ac_base.
		setContentView(R.layout.ac_base);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
		mTitlebar = findViewById(R.id.LinearLayout_titlebar);
		mTextView_title = (TextView) findViewById(R.id.TextView_titlebarTitle);
		mTitleTextBtn = findViewById(R.id.TextView_titleTextBtn);
		mTitleLeftButton = (ImageButton) findViewById(R.id.ImageButton_titleLeft);
		mTitleRightButton1 = (ImageButton) findViewById(R.id.ImageButton_titleRight1);
		mTitleRightButton2 = (ImageButton) findViewById(R.id.ImageButton_titleRight2);
		// Starts from the activity's title; the setTitle override keeps the text in step after
		// that.
		mTextView_title.setText(getTitle());
		// The DrawerLayout takes every touch: those that no view of the screen takes go to the activity's
		// onTouchEvent first, in the coordinates of the title bar's and content's parent.
		((View) mTitlebar.getParent()).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEvent(event);
			}
		});

		// getContentLayoutId is called twice here, so it must return the same value each time.
		if (getContentLayoutId() != 0) {
			// Passing the frame as root attaches the inflated views to it, and their layout params
			// from the XML are kept.
			getLayoutInflater().inflate(getContentLayoutId(), (ViewGroup) findViewById(R.id.FrameLayout_content));
		}

		ListView menu = (ListView) findViewById(R.id.ListView_leftSideMenu);
		menu.setAdapter(new LeftSideMenuAdapter(this));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu has one row, 出行.
				mDrawerLayout.closeDrawer(GravityCompat.START);
				switchToBus();
			}
		});

		// The detector sees every touch through dispatchTouchEvent, before any child view does.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A mostly horizontal fling to the right, not one that pulls the side menu out.
				if (e1 != null && e2.getX() - e1.getX() > getResources().getDimension(R.dimen.dp100)
						&& velocityX > Math.abs(velocityY) * 2
						&& !mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
					// Example: velocityX 1000 and velocityY 300 pass, because 1000 > 600.
					// velocityY 600 fails, because 1000 < 1200. The drag must also be longer than
					// the dp100 dimension.
					finish();
					return true;
				}
				return false;
			}
		});

		// Both hooks run last, once the frame, the menu and the gesture handling are ready, so
		// subclasses may call any helper from them.
		beforeInit(savedInstanceState);
		init(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters after super.onDestroy; paired with onActivityStart in onCreate.
		app.onActivityFinish(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (filpToSwitch && gestureDetector.onTouchEvent(ev)) {
			// the fling finished the screen: the views below get no click from it
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		// The event still goes down the view tree, so a cancelled event lets the views under the
		// finger reset their pressed state.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 内容布局，0 表示没有
	 */
	protected abstract int getContentLayoutId();

	/**
	 * Runs before init, with the content layout already in place.
	 */
	protected void beforeInit(Bundle savedInstanceState) {
	}

	/**
	 * Called once from onCreate, right after beforeInit.
	 */
	protected abstract void init(Bundle savedInstanceState);

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mTextView_title != null) {
			mTextView_title.setText(title);
		}
	}

	public void hideTitlebar() {
		// GONE frees the title bar's space for the content.
		mTitlebar.setVisibility(View.GONE);
	}

	public void setTitleButtonVisibility(boolean left, boolean right1, boolean right2) {
		// GONE rather than INVISIBLE, so hidden buttons take no room in the bar.
		mTitleLeftButton.setVisibility(left ? View.VISIBLE : View.GONE);
		mTitleRightButton1.setVisibility(right1 ? View.VISIBLE : View.GONE);
		mTitleRightButton2.setVisibility(right2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 标题旁的小按钮（▼），点击与点击标题相同
	 */
	public void setTitleTextBtnVisibility(boolean visible) {
		mTitleTextBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public ImageButton getTitleLeftButton() {
		return mTitleLeftButton;
	}

	public ImageButton getTitleRightButton2() {
		return mTitleRightButton2;
	}

	/**
	 * 默认打开/关闭左侧菜单
	 */
	public void onTitleLeftBtnClick(View v) {
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else {
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
	}

	/**
	 * Does nothing here; a subclass overrides it to react to the second right button.
	 */
	public void onTitleRightBtn2Click(View v) {
	}

	/**
	 * Does nothing here; a subclass overrides it to react to taps on the title.
	 */
	public void onTitleClick(View v) {
	}

	/**
	 * 左侧菜单下方的按钮
	 */
	public void onSideMenuClick(View v) {
		// The drawer closes before the next screen starts, so it is not left open on return.
		mDrawerLayout.closeDrawer(GravityCompat.START);
		// An id not listed below only closes the drawer.
		switch (v.getId()) {
		case R.id.Button_menu_personal:
			startActivity(new Intent(this, PersonalAc.class));
			break;
		case R.id.Button_menu_message:
			startActivity(new Intent(this, CheatNoticeAc.class));
			break;
		case R.id.Button_menu_setting:
			startActivity(new Intent(this, SettingAc.class));
			break;
		}
	}

	/**
	 * false 时锁住左侧菜单（关闭状态）
	 */
	public void setDrawerEnabled(boolean enabled) {
		mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED
				: DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * true（默认）时向右滑动关闭当前界面
	 */
	public void setFilpToSwitch(boolean filpToSwitch) {
		this.filpToSwitch = filpToSwitch;
	}

	protected void switchToBus() {
		switchToHome(HomeAc.FRONT_BUS);
	}

	protected void switchToContants() {
		switchToHome(HomeAc.FRONT_CONTANTS);
	}

	protected void switchToTieba() {
		switchToHome(HomeAc.FRONT_TIEBA);
	}

	protected void switchToShop() {
		switchToHome(HomeAc.FRONT_SHOP);
	}

	/**
	 * No intent flags are added, so whether an existing HomeAc is reused depends on its manifest
	 * entry.
	 */
	private void switchToHome(int front) {
		Intent intent = new Intent(this, HomeAc.class);
		intent.putExtra(HomeAc.INTENT_FRONT, front);
		startActivity(intent);
	}

	protected void switchToSearch() {
		startActivity(new Intent(this, SearchAc.class));
	}

	public void hideKeyboard() {
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 退出登录：删除保存的用户和cookie，关闭所有界面，打开登录界面
	 */
	public void loginOut() {
		// The stored user and cookie are cleared before any screen closes, so the login screen
		// starts with no session.
		new UserDao(this).delete();
		new CookiesDao(this).delete();
		startActivity(new Intent(this, LoginAc.class));
		// startActivity returns before LoginAc is created, so the login screen does not yet exist
		// when finishAll runs.
		app.finishAll();
	}
}
