/*
 * Form for setting up a notice; of its fields, the line field opens a picker. Tapping it opens
 * MultiSelectListAc with the name of every line from LineDao. The returned indexes are turned back
 * into a name string joined with full-width commas and shown in the line field, or a placeholder
 * when nothing was chosen.
 */
package com.oblaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.oblaria.db.LineDao;
import com.oblaria.model.Line;
import com.oblaria.model.SelectItem;
import com.oblaria.util.Tool;

import java.util.List;

/**
 * 编辑定制提醒Activity
 * 
 */
public class MyNoticeEditAc extends BaseActivity {
	// 线路数据
	private List<Line> lines;
	public static final String ID = "id";
	private int id;
	// 编辑的控件
	private AutoCompleteTextView mAutoCompleteTextView_beginning;
	private AutoCompleteTextView mAutoCompleteTextView_endding;
	private TextView mTextView_line;
	private TextView mTextView_time;
	private TextView mTextView_week;
	private TextView mTextView_style;
	private TextView mTextView_ring;
	// 请求码
	private static final int REQUEST_LINE = 0;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_mynotice_edit;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("设置提醒");

		mAutoCompleteTextView_beginning = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView_beginning);
		mAutoCompleteTextView_endding = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView_endding);
		mTextView_line = (TextView) findViewById(R.id.TextView_line);
		mTextView_time = (TextView) findViewById(R.id.TextView_noticeTime);
		mTextView_week = (TextView) findViewById(R.id.TextView_noticeWeek);
		mTextView_style = (TextView) findViewById(R.id.TextView_noticeStyle);
		mTextView_ring = (TextView) findViewById(R.id.TextView_noticeRing);
		// Loaded once; the indexes returned by the picker are positions in this list, so it must
		// keep the same order until the result arrives.
		lines = new LineDao(this).getAll();
	}

	public void onParamClick(View view) {
		switch (view.getId()) {
		case R.id.TextView_line:// 打开选择线路Activity
			gotoSelecBusLine();
			break;
		default:
			break;
		}
	}

	private void gotoSelecBusLine() {
		Intent intent = new Intent(this, MultiSelectListAc.class);
		intent.putExtra(MultiSelectListAc.INTENT_TITLE, "选择线路");
		// Lines become names and then SelectItems in the same order, so picker item i stands for
		// lines.get(i).
		intent.putExtra(MultiSelectListAc.INTENT_DATA, SelectItem
				.stringArray2SelectItemArray(Tool.lineArray2StringArray(lines)));
		startActivityForResult(intent, REQUEST_LINE);
	}

	private void gotoSelectTime() {

	}

	private void gotoSelectWeek() {

	}

	private void gotoSelectStyle() {

	}

	private void gotoSelectRing() {

	}

	public void onSubmitClick(View view) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only the line request is handled here; other request codes go to the superclass.
		case REQUEST_LINE:
			if (resultCode == Activity.RESULT_OK) {
				String d = Tool.LineArrayAndIndexArray2LineNameString(lines,
						data.getIntegerArrayListExtra(MultiSelectListAc.INTENT_DATA),
						"，");
				// An empty string means nothing was selected, so the placeholder "请选择公交线路" (please
				// choose a bus line) is shown. A cancelled picker leaves the text unchanged.
				mTextView_line.setText(d.length() > 0 ? d : "请选择公交线路");
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

}
