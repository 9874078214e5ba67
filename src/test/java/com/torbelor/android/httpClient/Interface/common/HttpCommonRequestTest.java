package com.torbelor.android.httpClient.Interface.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbelor.android.MainLooper;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.httpClient.HttpUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

/** A paged business command over loopj and HttpClient 4.5 to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpCommonRequestTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = new BackendStandIn(0).start();
		System.setProperty("app.service.url", "http://127.0.0.1:" + backend.getPort() + "/llgj/");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void pagedCommandDeliversRowsAndTheTotalThenFinishes() throws Exception {
		final List<String> calls = new ArrayList<String>();
		CommonRequest cr = new CommonRequest() {
			public void RequestResult(int page, String json, boolean isPage) { calls.add("result " + json); }
			public void RequestFinish(int page) { calls.add("finish"); }
			public void RequestStart(int page) { calls.add("start"); }
			public void RequestFaild(int page) { calls.add("failed"); }
			public void RequestError(int page, String code, String info) { calls.add("error " + code); }
			public void RequestTotalCount(int page, String total) { calls.add("total " + total); }
		};
		Application app = RuntimeEnvironment.getApplication();
		String query = HttpUtils.getJsonToString(null, new OrderColumn("downloadtimes", "desc"), 1, 1, true);
		HttpCommonRequest.requset(app, HttpUtils.getJson(app, "10008", query, ""), 1, cr, true);
		MainLooper.idleUntil(() -> calls.contains("finish"));
		assertEquals("start", calls.get(0));
		assertTrue(calls.toString(), calls.get(1).startsWith("total "));
		int total = Integer.parseInt(calls.get(1).substring(6));
		assertTrue("more apps than one page", total > 1);
		assertEquals("one row on a page of one", 1, new JSONArray(calls.get(2).substring(7)).length());
		assertEquals("finish", calls.get(calls.size() - 1));
	}
}
