package com.oblaria.volley.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.oblaria.db.CookiesDao;
import com.oblaria.test.Account;
import com.oblaria.test.Wait;
import com.oblaria.util.Contants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session cookie the server sets is stored and sent, so later requests stay in that session. */
@RunWith(RobolectricTestRunner.class)
public class SessionRequestTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Posts an action to servlet/reg on a new request queue, as a restarted app would, and returns the answer. */
	private String post(String action, String data) {
		String[] answer = new String[1];
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("data", data);
		Volley.newRequestQueue(app).add(new SessionRequest(app, Request.Method.POST, Contants.HTTP + "servlet/reg",
				params, response -> answer[0] = response, error -> answer[0] = error.toString()));
		Wait.until(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void aLaterRequestIsInTheSessionTheServerSet() throws Exception {
		CookiesDao cookies = new CookiesDao(app);
		// a cookie the server no longer knows, as after its restart, is replaced by the new one it sets
		cookies.save("JSESSIONID=forgotten");
		String phone = Account.newPhone();
		assertEquals("{\"error\":0}", post("mobile", phone));
		String session = cookies.get();
		assertTrue(session.matches("JSESSIONID=\\w+") && !session.endsWith("forgotten"));

		// the code is kept in the server's session: registering with it needs the same session
		JSONObject reg = new JSONObject().put("userName", phone).put("password", "p").put("passRepeat", "p")
				.put("code", Account.smsCode(phone));
		assertEquals("{\"error\":0}", post("reg", reg.toString()));
		assertEquals(session, cookies.get());
	}
}
