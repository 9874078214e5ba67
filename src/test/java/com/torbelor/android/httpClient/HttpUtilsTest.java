package com.torbelor.android.httpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.torbelor.android.Query.Conditions;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {

	/** Records the total counts handed on. */
	static class Totals implements CommonRequest {
		final List<String> totals = new ArrayList<String>();
		public void RequestResult(int page, String json, boolean isPage) {}
		public void RequestFinish(int page) {}
		public void RequestStart(int page) {}
		public void RequestFaild(int page) {}
		public void RequestError(int page, String code, String info) {}
		public void RequestTotalCount(int page, String total) { totals.add(page + ":" + total); }
	}

	@Test
	public void checkJsonGivesResultObjectOnSuccessAndHandsOnTheRecordCount() {
		Totals cr = new Totals();
		String json = "{\"resultCode\":\"0000\",\"resultInfo\":\"ok\",\"recordCount\":23,\"resultObject\":[{\"a\":1}]}";
		assertEquals("[{\"a\":1}]", HttpUtils.checkJson(json, cr, 2));
		assertEquals("[2:23]", cr.totals.toString());
		assertEquals("plain text result", "-1234",
				HttpUtils.checkJson("{\"resultCode\":\"0000\",\"resultObject\":\"-1234\"}", null, 0));
	}

	@Test
	public void checkJsonGivesOneForAFailureCodeOrABodyThatIsNoJson() {
		Totals cr = new Totals();
		assertEquals("1", HttpUtils.checkJson("{\"resultCode\":\"9999\",\"resultInfo\":\"x\",\"recordCount\":5}", cr, 0));
		assertEquals("1", HttpUtils.checkJson("<html>502</html>", cr, 0));
		assertEquals("1", HttpUtils.checkJson(null, cr, 0));
		assertEquals("no count from a failed reply", 0, cr.totals.size());
	}

	@Test
	public void requestEnvelopeCarriesCommandObjectPhoneAndPagedQuery() throws Exception {
		String query = HttpUtils.getJsonToString(new Conditions[] { new Conditions("xtype", "=", "soft") },
				new OrderColumn("downloadtimes", "desc"), 10, 2, true);
		JSONObject env = new JSONObject(HttpUtils.getJson(RuntimeEnvironment.getApplication(), "10008", query, "13800000000"));
		assertEquals("10008", env.getString("cmd"));
		assertEquals("13800000000", env.getString("phone"));
		JSONObject q = new JSONObject(env.getString("cmdObject"));
		assertEquals("xtype", q.getJSONArray("conditions").getJSONObject(0).getString("column"));
		assertEquals("desc", q.getJSONObject("orderColumn").getString("sortType"));
		assertEquals(10, q.getInt("pageSize"));
		assertEquals(2, q.getInt("pageNow"));
		assertEquals("no order given, none sent", false,
				new JSONObject(HttpUtils.getJsonToString(null, null, 5, 1, false)).has("orderColumn"));
	}

	@Test
	public void jiamiIsFixedForTheSameInputAndDependsOnPhoneAndPassword() {
		String a = HttpUtils.jiami(null, "13800000000", "LLGJ", "123456");
		assertEquals(a, HttpUtils.jiami(null, "13800000000", "LLGJ", "123456"));
		assertEquals(32, a.length());
		assertNotEquals(a, HttpUtils.jiami(null, "13800000001", "LLGJ", "123456"));
		assertNotEquals(a, HttpUtils.jiami(null, "13800000000", "LLGJ", "123457"));
	}

	@Test
	public void speedTextIsConvertedToKbps() {
		HttpService s = new HttpService();
		assertEquals(12300.0, s.changToKbps("12.3 Mbps"), 1e-9);
		assertEquals(512.0, s.changToKbps("512Kbps"), 1e-9);
		assertEquals(0.8, s.changToKbps("800 bps"), 1e-9);
		assertEquals(0.0, s.changToKbps("--"), 1e-9);
	}
}
