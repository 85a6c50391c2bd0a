/*
 * Sends an edited User's profile fields to the server as an "improve" action and reports the
 * outcome to subclasses through onImproveSuccess or onImproveFailed. startImprove remembers the
 * user, cancels any earlier request, packs the fields into a JSON string under "data" and posts
 * it. The response listener saves that remembered user locally on error code 0, logs out on codes
 * 8 and 101, and a network error only shows a toast and fails.
 */
package com.oblaria.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.util.Contants;
import com.oblaria.db.UserDao;
import com.oblaria.model.User;
import com.oblaria.volley.Interface.JSONObjectResponseListener;
import com.oblaria.volley.Request.SessionRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//  基本资料更改工具类
public abstract class BasePersonalImproveActivity extends BaseNetActivity {

	/**
	 * Only the latest request is kept, so stopImprove can cancel it before a new one is posted.
	 */
	private SessionRequest request;

	protected abstract void onImproveSuccess();

	protected abstract void onImproveFailed();

	/**
	 * Held until the response arrives, because the success branch saves this instance rather than
	 * anything read from the reply.
	 */
	private User user;

	/**
	 * 开始更改
	 * 
	 * @param user
	 *            已经修改后的实例
	 */
	protected void startImprove(User user) {
		this.user = user;
		stopImprove();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", user.getEmail());
			jsonObject.put("nickname", user.getNickName());
			jsonObject.put("birthday", user.getBirthday());
			jsonObject.put("localtion", user.getLocation());
			jsonObject.put("signature", user.getSignature());
			jsonObject.put("ico", user.getIco());
			jsonObject.put("sex", user.getSex());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The server takes form fields: "action" selects the operation and "data" carries the
		// whole profile as one JSON string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "improve");
		params.put("data", jsonObject.toString());

		request = addPostRequest(Contants.HTTP + "servlet/login", params,
				jsonObjectResponseListener);

	}

	private void stopImprove() {
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(BasePersonalImproveActivity.this, "修改失败",
					Toast.LENGTH_SHORT).show();
			onImproveFailed();
		}
	};

	private JSONObjectResponseListener jsonObjectResponseListener = new JSONObjectResponseListener(errorListener) {
		@Override
		public void onResponse(JSONObject response) {
			// A missing "error" key reads as 0 and counts as success; any code other than 0, 8 or
			// 101 shows nothing and calls neither callback.
			switch (response.optInt("error", 0)) {
			case 0:
				new UserDao(BasePersonalImproveActivity.this).save(user);
				Toast.makeText(BasePersonalImproveActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				onImproveSuccess();
				break;

			case 8:
				Toast.makeText(BasePersonalImproveActivity.this, "账号已在别处登录，请修改密码",
						Toast.LENGTH_SHORT).show();
				loginOut();
				onImproveFailed();
				break;

			case 101:
				Toast.makeText(BasePersonalImproveActivity.this, "已离线，请重新登录",
						Toast.LENGTH_SHORT).show();
				loginOut();
				onImproveFailed();
				break;
			}
		}
	};

}
