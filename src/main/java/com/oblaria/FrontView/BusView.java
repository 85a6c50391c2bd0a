/*
 * Builds the bus page: a line search, a station search and a from/to transfer planner. Each search
 * box has an auto-complete helper whose selection callback either opens the bus map screen or
 * stores a trip endpoint. Endpoints can also come back from the map picker through
 * onActivityResult, and both paths write the same beginning/ending fields that the search button
 * later sends to the route screen. The microphone buttons start speech recognition and show the
 * recognised text as a toast. A type-select popup slides in and out, and its open state is kept in
 * isTypeSelectClosed.
 */
package com.oblaria.FrontView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.oblaria.Helper.AutoCompleteHelper.BusLineAutoCompleteHelper;
import com.oblaria.Helper.AutoCompleteHelper.BusStationAutoCompleteHelper;
import com.oblaria.Helper.AutoCompleteHelper.ChangeBusAutoCompleteHelper;
import com.oblaria.activity.BaseNetActivity;
import com.oblaria.activity.BusMapAc;
import com.oblaria.activity.LocalMapAc;
import com.oblaria.activity.MyBusAc;
import com.oblaria.activity.MyNoticeAc;
import com.oblaria.activity.R;
import com.oblaria.activity.RouteSearchMapAc;
import com.oblaria.adapter.BusTypeSelectPopupAdapter;
import com.oblaria.model.Line;
import com.oblaria.model.Station;

import java.util.ArrayList;

public class BusView extends FrontView {

	/**
	 * Request codes let onActivityResult tell the results apart: 0 for every speech request, 1 and
	 * 2 for the map picker run for the beginning and the ending.
	 */
	private static final int REQUEST_RECORD = 0;
	private static final int REQUEST_LOCAL_BEGINNING=1;
	private static final int REQUEST_LOCAL_ENDDING=2;

	private AutoCompleteTextView mAutoCompleteTextView_busLine;
	private AutoCompleteTextView mAutoCompleteTextView_busStation;
	private AutoCompleteTextView mAutoCompleteTextView_changeBeginning;
	private AutoCompleteTextView mAutoCompleteTextView_changeEndding;
	private BusLineAutoCompleteHelper busLineAutoCompleteHelper;
	private BusStationAutoCompleteHelper busStationAutoCompleteHelper;
	private ChangeBusAutoCompleteHelper changeBusBeginningAutoCompleteHelper;
	private ChangeBusAutoCompleteHelper changeBusEnddingAutoCompleteHelper;
	private BusTypeSelectPopupAdapter busTypeSelectPopupAdapter;

	private View focusView;
	private RequestQueue requestQueue;

	/*popup*/
	private View mView_typeSelectPopup;
	private View mView_typeSelectPopup_anim;
	/**
	 * Starts true because the popup is hidden after its first layout; toggleTypeSelectPopup reads
	 * it to choose show or hide.
	 */
	private boolean isTypeSelectClosed=true;

	public BusView(BaseNetActivity activity) {
		super(activity);
		// The queue must be set before initWeiget, because the station helper built there is given
		// it.
		requestQueue=activity.getRequestQueue();
		initWeiget();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.frontview_bus;
	}
	
	/**
	 * Runs from the constructor after the superclass has inflated the layout, so every
	 * findViewById here looks up views in this page's own tree.
	 */
	private void initWeiget(){
		
		getThisView().findViewById(R.id.Button_record_busline).setOnClickListener(onClickListener);
		getThisView().findViewById(R.id.Button_record_busstation).setOnClickListener(onClickListener);
		getThisView().findViewById(R.id.Button_local_buschange_beginning).setOnClickListener(onClickListener);
		getThisView().findViewById(R.id.Button_record_buschange_beginning).setOnClickListener(onClickListener);
		getThisView().findViewById(R.id.Button_local_buschange_endding).setOnClickListener(onClickListener);
		getThisView().findViewById(R.id.Button_record_buschange_endding).setOnClickListener(onClickListener);
		getThisView().findViewById(R.id.LinearLayout_btn_mynotice).setOnClickListener(onClickListener);
		getThisView().findViewById(R.id.LinearLayout_btn_mybus).setOnClickListener(onClickListener);
		getThisView().findViewById(R.id.Button_search).setOnClickListener(onClickListener);
		
		focusView=getThisView().findViewById(R.id.focusView);
		
		mAutoCompleteTextView_busLine=(AutoCompleteTextView)getThisView().findViewById(R.id.AutoCompleteTextView_busline);
		mAutoCompleteTextView_busStation=(AutoCompleteTextView)getThisView().findViewById(R.id.AutoCompleteTextView_busstation);
		mAutoCompleteTextView_changeBeginning=(AutoCompleteTextView)getThisView().findViewById(R.id.AutoCompleteTextView_buschange_beginning);
		mAutoCompleteTextView_changeEndding=(AutoCompleteTextView)getThisView().findViewById(R.id.AutoCompleteTextView_buschange_endding);
		
		busLineAutoCompleteHelper=new BusLineAutoCompleteHelper(mAutoCompleteTextView_busLine,onBusLineSelectListener);
		busStationAutoCompleteHelper=new BusStationAutoCompleteHelper(mAutoCompleteTextView_busStation,requestQueue,onLineSelectListener);
		changeBusBeginningAutoCompleteHelper=new ChangeBusAutoCompleteHelper(mAutoCompleteTextView_changeBeginning,onChangeBusBeginningListener);
		changeBusEnddingAutoCompleteHelper=new ChangeBusAutoCompleteHelper(mAutoCompleteTextView_changeEndding,onChangeBusEnddingListener);

		// Gives focus to a plain view so none of the auto-complete fields holds focus when the
		// page first shows.
		focusView.requestFocus();
		initTypeSelectPopup(0);
	}

	/**
	 * A single listener serves all nine clickable views and dispatches on the view id.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Button_record_busline:
				onBusLineRecord();
				break;
			case R.id.Button_record_busstation:
				onBusStationRecord();
				break;
			case R.id.Button_local_buschange_beginning:
				onBusChangeBeginningLocal();
				break;
			case R.id.Button_record_buschange_beginning:
				onBusChangeBeginningRecord();
				break;
			case R.id.Button_local_buschange_endding:
				onBusChangeEnddingLocal();
				break;
			case R.id.Button_record_buschange_endding:
				onBusChangeEnddingRecord();
				break;
			// Sends whatever endpoints are current; if a side was never chosen, its lat/lng are
			// the field defaults of 0.0 and its address is null.
			case R.id.Button_search: {
				Intent intent=new Intent(activity, RouteSearchMapAc.class);
				intent.putExtra(RouteSearchMapAc.INTENT_BEGINNING_LAT, beginningLat);
				intent.putExtra(RouteSearchMapAc.INTENT_BEGINNING_LNG, beginningLng);
				intent.putExtra(RouteSearchMapAc.INTENT_BEGINNING_ADDRESS, beginningAddress);
				intent.putExtra(RouteSearchMapAc.INTENT_ENDDING_LAT, enddingLat);
				intent.putExtra(RouteSearchMapAc.INTENT_ENDDING_LNG, enddingLng);
				intent.putExtra(RouteSearchMapAc.INTENT_ENDDING_ADDRESS, enddingAddress);
				startActivity(intent);
				break;
			}
				
			case R.id.LinearLayout_btn_mynotice:
				onMyNotice();
				break;
			case R.id.LinearLayout_btn_mybus:
				onMyBus();
				break;
			default:
				break;
			}
		}
	};
	
	public void onMyNotice(){
		startActivity(new Intent(activity, MyNoticeAc.class));
	}
	
	public void onMyBus(){
		startActivity(new Intent(activity, MyBusAc.class));
	}
	
			
	/**
	 * Picking a line opens the map with only the line name and no type extra.
	 */
	private BusLineAutoCompleteHelper.OnBusLineSelectListener onBusLineSelectListener=new BusLineAutoCompleteHelper.OnBusLineSelectListener() {
		@Override
		public void onBusLineSelect(Line line) {
			Intent intent=new Intent(activity, BusMapAc.class);
			intent.putExtra(BusMapAc.INTENT_LINE,line.getLineName());
			startActivity(intent);
		}
	};
	
	/**
	 * Picking a station's line opens the map in line-and-station mode, passing the station object
	 * itself as an extra.
	 */
	private BusStationAutoCompleteHelper.OnLineSelectListener onLineSelectListener=new BusStationAutoCompleteHelper.OnLineSelectListener() {
		@Override
		public void onLineSelect(Line line,Station station) {
			Intent intent=new Intent(activity, BusMapAc.class);
			intent.putExtra(BusMapAc.INTENT_TYPE,BusMapAc.TYPE_LINE_STATION);
			intent.putExtra(BusMapAc.INTENT_LINE,line.getLineName());
			intent.putExtra(BusMapAc.INTENT_STATION,station);
			startActivity(intent);
		}
	};
	
	/**
	 * Each transfer box has its own listener, so a choice in the beginning box can only change the
	 * beginning fields and a choice in the ending box only the ending fields.
	 */
	private ChangeBusAutoCompleteHelper.OnChangeChoosedListener onChangeBusBeginningListener=new ChangeBusAutoCompleteHelper.OnChangeChoosedListener() {
		@Override
		public void onChangeChoosed(String address, double lat, double lng) {
			beginningLat=lat;
			beginningLng=lng;
			beginningAddress=address;
		}
	};
	
	private ChangeBusAutoCompleteHelper.OnChangeChoosedListener onChangeBusEnddingListener=new ChangeBusAutoCompleteHelper.OnChangeChoosedListener() {
		@Override
		public void onChangeChoosed(String address, double lat, double lng) {
			enddingLat=lat;
			enddingLng=lng;
			enddingAddress=address;
		}
	};
	
	/**
	 * Written both by the auto-complete listeners and by the map picker result; whichever came
	 * last is what the search button sends.
	 */
	private double beginningLat;
	private double beginningLng;
	private String beginningAddress;
	private double enddingLat;
	private double enddingLng;
	private String enddingAddress;
	
	/**
	 * All four record buttons use the same REQUEST_RECORD code, so the result handler cannot tell
	 * which box the speech was meant for.
	 */
	public void onBusLineRecord() {
		startVoiceRecognitionActivity();
	}

	public void onBusStationRecord() {
		startVoiceRecognitionActivity();
	}

	/**
	 * The beginning and ending pickers open the same map screen and differ only in request code,
	 * which routes the result to the right fields.
	 */
	public void onBusChangeBeginningLocal() {
		startActivityForResult(new Intent(activity, LocalMapAc.class), REQUEST_LOCAL_BEGINNING);
	}

	public void onBusChangeBeginningRecord() {
		startVoiceRecognitionActivity();
	}

	public void onBusChangeEnddingLocal() {
		startActivityForResult(new Intent(activity, LocalMapAc.class), REQUEST_LOCAL_ENDDING);
	}

	public void onBusChangeEnddingRecord() {
		startVoiceRecognitionActivity();
	}

	/**
	 * The selectType argument is not read here; the popup adapter starts with its own default
	 * selection.
	 */
	private void initTypeSelectPopup(int selectType){
		
		mView_typeSelectPopup=getThisView().findViewById(R.id.LinearLayout_typeSelectPopup);
		mView_typeSelectPopup_anim=getThisView().findViewById(R.id.LinearLayout_typeSelectPopup_anim);
		
		ListView listView_typeSelect=(ListView)getThisView().findViewById(R.id.ListView_typeSelect);
		busTypeSelectPopupAdapter=new BusTypeSelectPopupAdapter(activity);
		listView_typeSelect.setAdapter(busTypeSelectPopupAdapter);
		
		listView_typeSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Updates the adapter's selected row, then closes the popup with the slide-up
				// animation.
				busTypeSelectPopupAdapter.changeSelectIndex(position);
				hideTypeSelectPopup();
			}
		});
		
		mView_typeSelectPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTypeSelectPopup();
			}
		});
		// The popup stays visible for the first layout pass so its views are measured, and is
		// hidden only then; the listener removes itself so this runs just once.
		mView_typeSelectPopup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mView_typeSelectPopup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mView_typeSelectPopup.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Calls show or hide according to the current open state, so repeated calls alternate.
	 */
	public void toggleTypeSelectPopup(){
		if(isTypeSelectClosed) showTypeSelectPopup();
		else hideTypeSelectPopup();
	}
	
	public void showTypeSelectPopup(){
		isTypeSelectClosed=false;
		mView_typeSelectPopup.setVisibility(View.VISIBLE);
		// Slides from one full height above its place to rest; e.g. a 300 px tall panel starts at
		// y = -300 and reaches 0 in 500 ms.
		final TranslateAnimation anim=new TranslateAnimation(0f, 0f, -mView_typeSelectPopup_anim.getHeight(), 0f);
		anim.setDuration(500);
		mView_typeSelectPopup_anim.startAnimation(anim);
		
		// Registers the outside-tap handler again because hideTypeSelectPopup clears it.
		mView_typeSelectPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTypeSelectPopup();
			}
		});
	}
	
	public void hideTypeSelectPopup(){
		isTypeSelectClosed=true;
		// The reverse slide: from 0 to minus the panel height, so the panel moves up out of view.
		final TranslateAnimation anim=new TranslateAnimation(0f, 0f, 0f, -mView_typeSelectPopup_anim.getHeight());
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {}
			public void onAnimationRepeat(Animation arg0) {}
			// The outer view is set GONE only when the slide ends, so the panel stays visible
			// while it moves.
			public void onAnimationEnd(Animation arg0) {mView_typeSelectPopup.setVisibility(View.GONE);}
		});
		mView_typeSelectPopup_anim.startAnimation(anim);
		
		// Clearing the handler stops further taps from starting another hide animation while this
		// one runs.
		mView_typeSelectPopup.setOnClickListener(null);
	}
	
	/**
	 * With no speech recognizer installed, starting the intent throws ActivityNotFoundException;
	 * the catch turns that into the install-prompt dialog.
	 */
	private void startVoiceRecognitionActivity() {// 开始语音识别
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-HK");
			startActivityForResult(intent, REQUEST_RECORD);
		} catch (Exception e) {
			e.printStackTrace();
			showDialog();// 提示语音服务未安装
		}
	}

	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setMessage(R.string.dialog_content);
		dialog.setTitle(R.string.dialog_title);
		// The download button opens the address stored in the voice_url string resource with a
		// view intent; the other button only closes the dialog.
		dialog.setNegativeButton(R.string.download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//下载语音服务apk
				Uri uri=Uri.parse(app.getString(R.string.voice_url));
				Intent it=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
			}
		});
		dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	/**
	 * 这个方法是onActivityResult的响应方法
	 * requestCode: 用于区分不同的intent的值（麦克风还是地址选择）
	 * resultCode: 用于标志返回数据的状态，用于判断是否成功
	 * data: 返回的Intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case does its work only for RESULT_OK; cancelled or failed results leave the fields
		// and text boxes unchanged.
		switch (requestCode) {
		case REQUEST_RECORD: {						// 判断是否是麦克风返回
			if (resultCode == Activity.RESULT_OK) {	// 判断录音是否成功
				// The recognizer returns candidate phrases in ranked order, so index 0 is the top
				// match; an empty list gives the failure toast.
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (results.size() > 0) {
					Toast.makeText(activity, results.get(0), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "识别失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		break;
		case REQUEST_LOCAL_BEGINNING: {				// 判断是否是地址选择器返回后的intent
			if (resultCode == Activity.RESULT_OK) {	// 如果成功选择了地址
				//得到地址选择器返回信息
				beginningLat=data.getDoubleExtra(LocalMapAc.INTENT_LAT, 0);
				beginningLng=data.getDoubleExtra(LocalMapAc.INTENT_LNG, 0);
				beginningAddress = data.getStringExtra(LocalMapAc.INTENT_ADDRESS);
				// Writes the picked address into the box so the user can see which endpoint the
				// search will use.
				mAutoCompleteTextView_changeBeginning.setText(beginningAddress);
			}
		}
		break;
		case REQUEST_LOCAL_ENDDING: {				// 判断是否是地址选择器返回后的intent
			if (resultCode == Activity.RESULT_OK) {	// 如果成功选择了地址
				//得到地址选择器返回信息
				enddingLat=data.getDoubleExtra(LocalMapAc.INTENT_LAT, 0);
				enddingLng=data.getDoubleExtra(LocalMapAc.INTENT_LNG, 0);
				enddingAddress = data.getStringExtra(LocalMapAc.INTENT_ADDRESS);
				mAutoCompleteTextView_changeEndding.setText(enddingAddress);
			}
		}
		break;
		default:
			break;
		}
	}
	
}
