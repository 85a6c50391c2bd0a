/*
 * Shows an update prompt built from three intent extras: a version label, an info string holding
 * JSON, and a download URL. init decides once whether the update is forced, and that flag then
 * drives the title and body styling and every exit path. Confirm opens the URL and finishes with
 * RESULT_OK. Cancel, Back and a tap outside the container either finish with RESULT_CANCELED or,
 * when forced, call app.exit().
 */
package com.oblaria.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Prompt for a new version. Closing it by cancel, Back or an outside tap returns "canRun" true, but a
 * forced update exits the app instead.
 */
public class UpdataDialogActivity extends BaseActivity{

	private String version;
	private String url;
	/**
	 * Set only in init. It stays false when the JSON can't be parsed or the package lookup fails,
	 * so any error falls back to an optional update.
	 */
	private boolean isEnforceUpdata;
	
	private LinearLayout mLinearLayout_container;
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_updatadialog;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		hideTitlebar();
		setDrawerEnabled(false);
		setFilpToSwitch(false);
		version = getIntent().getStringExtra("version");
		String info = getIntent().getStringExtra("info");
		url = getIntent().getStringExtra("url");

		mLinearLayout_container = (LinearLayout)findViewById(R.id.LinearLayout_container);
		TextView mTextView_title = (TextView)findViewById(R.id.TextView_title);
		TextView mTextView_info = (TextView)findViewById(R.id.TextView_info);

		try {
			// If info isn't valid JSON, the catch below leaves info as the raw extra and it is
			// shown as is.
			JSONObject jo = new JSONObject(info);
			info = jo.optString("info");

			// A missing key reads as 0. The update is forced when the installed code is at or
			// below this threshold: installed 5 with threshold 5 is forced, installed 6 is not.
			int lastVersionCode = jo.optInt("enforceUpdataVersionCode");
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			if(pkgInfo.versionCode <= lastVersionCode)
				isEnforceUpdata = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(isEnforceUpdata){			
			mTextView_title.setText(Html.fromHtml("版本更新v"+version+"<font color=red>(重大更新)</font>"));
			mTextView_info.setText(Html.fromHtml("<font color=red>程序不更新将无法正常运行</font><p>"+info));
		}else{
			mTextView_title.setText("版本更新v"+version);
			mTextView_info.setText(Html.fromHtml(info));
		}		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {			
		// Activity.onTouchEvent only receives touches that no view consumed, so a down press
		// beyond any edge of the container counts as an outside tap.
		if(event.getAction()==MotionEvent.ACTION_DOWN &&
				(event.getX()<mLinearLayout_container.getLeft() ||
				event.getX()>mLinearLayout_container.getRight() ||
				event.getY()<mLinearLayout_container.getTop() ||
				event.getY()>mLinearLayout_container.getBottom())){
			// Guards against a second tap while the activity is already closing.
			if(!isFinishing()){
				if(isEnforceUpdata){
					app.exit();
				}else{
					Intent data = new Intent();
					data.putExtra("canRun", !isEnforceUpdata);
					UpdataDialogActivity.this.setResult(RESULT_CANCELED, data);
					finish();
				}
			}
			
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	public void onConfirm(View view){
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
		
		Intent data = new Intent();
		// In forced mode this returns canRun false together with RESULT_OK.
		data.putExtra("canRun", !isEnforceUpdata);
		UpdataDialogActivity.this.setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		onCancel(null);
	}

	public void onCancel(View view){
		if(isEnforceUpdata)
			app.exit();
		else{
			Intent data = new Intent();
			data.putExtra("canRun", !isEnforceUpdata);
			UpdataDialogActivity.this.setResult(RESULT_CANCELED, data);
			finish();	
		}
	}
}
