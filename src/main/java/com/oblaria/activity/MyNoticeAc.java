/*
 * Lists the custom bus notices held by the app object, which MainActivity seeds at startup. Before
 * display, each notice's bus entries get random rider counts and station distances as test values.
 */
package com.oblaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.oblaria.adapter.MyNoticeAdapter;
import com.oblaria.model.BusNotice;
import com.oblaria.model.CustomBusNotice;

import java.util.ArrayList;
import java.util.Random;

/**
 * 我的提醒Activity
 * 
 */
public class MyNoticeAc extends BaseActivity {

	private ListView mListView;
	private MyNoticeAdapter adapter;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_mynotice;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("我的提醒");

		mListView = (ListView) findViewById(R.id.ListView);
		adapter = new MyNoticeAdapter(this);

		// 设置数据进行测试
		ArrayList<CustomBusNotice> data = app.getCustomBusNotice();
		// 测试数据：随机生成人数和站距
		Random r = new Random();
		// nextInt(30) + 1 gives 1 to 30 riders, and nextInt(5) + 1 gives 1 to 5 stations away, for
		// every bus in every notice.
		for (int i = 0; i < data.size(); i++) {
			ArrayList<BusNotice> bs = data.get(i).getBuses();
			for (int j = 0; j < bs.size(); j++) {
				bs.get(j).setMemberCount(r.nextInt(30) + 1);
				bs.get(j).setStationDistance(r.nextInt(5) + 1);
			}
		}
		adapter.setData(data);
		mListView.setAdapter(adapter);
	}

	public void onAddNew(View view) {
		startActivity(new Intent(this, MyNoticeEditAc.class));
	}

}
