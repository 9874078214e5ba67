package com.torbelor.android.ui.BillInquiry;

import static com.torbelor.android.ui.main.MainTest.startBackend;
import static com.torbelor.android.ui.main.MainTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torbelor.android.Screens;
import com.torbelor.android.db.user.User;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.RayPhoneActivity;
import com.torbelor.android.ui.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** The bill screen: this month with items and sub-items, a past month, the balance, recharge; its reload panel. */
@RunWith(RobolectricTestRunner.class)
public class BillInquiryTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend();
	}

	@After
	public void tearDown() {
		Screens.closeAll();
		backend.stop();
	}

	private static BillInquiry open(String phone) {
		User user = new User();
		user.setPhone(phone);
		MyApplication.getInstance().setUser(user);
		return Screens.open(BillInquiry.class);
	}

	private static Callable<Boolean> textIs(final BillInquiry bill, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) bill.findViewById(id)).getText().toString());
			}
		};
	}

	@Test
	public void thisMonthWithItemsThenAPastMonthThenRecharge() throws Exception {
		BillInquiry bill = open("13800138000");
		waitFor(textIs(bill, R.id.tel_yus, "56.30"));
		assertEquals("13800138000", ((TextView) bill.findViewById(R.id.tel_num)).getText().toString());
		assertEquals("59.80", ((TextView) bill.findViewById(R.id.zhangdanzonge_v)).getText().toString());
		String month = AppBackendState.today("yyyyMM");
		assertEquals(Integer.parseInt(month.substring(4)) + "月", ((Button) bill.findViewById(R.id.btn1)).getText().toString());
		assertEquals(View.VISIBLE, bill.findViewById(R.id.btn4).getVisibility());
		assertEquals(View.GONE, bill.findViewById(R.id.btn5).getVisibility());

		ExpandableListAdapter items = ((ExpandableListView) bill.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		assertEquals(2, items.getGroupCount());
		assertEquals("语音通信费", items.getGroup(1));
		assertEquals(2, items.getChildrenCount(1));
		assertEquals("长途通话费", items.getChild(1, 1));
		View child = items.getChildView(1, 1, true, null, null);
		assertEquals("0.60", ((TextView) child.findViewById(R.id.son_title_value)).getText().toString());

		// last month: its total and three items, the balance stays
		bill.findViewById(R.id.btn2).performClick();
		waitFor(textIs(bill, R.id.zhangdanzonge_v, "64.60"));
		items = ((ExpandableListView) bill.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		assertEquals(3, items.getGroupCount());
		assertEquals("上网费", items.getGroup(2));
		assertEquals("56.30", ((TextView) bill.findViewById(R.id.tel_yus)).getText().toString());

		bill.findViewById(R.id.btn1).performClick();
		waitFor(textIs(bill, R.id.zhangdanzonge_v, "59.80"));

		bill.findViewById(R.id.btn_chongzhi).performClick();
		assertEquals(RayPhoneActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedFirstLoadShowsTheReloadPanelAndATapLoadsAgain() throws Exception {
		final BillInquiry bill = open("13700137000");
		final View loading = bill.findViewById(R.id.loading);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getVisibility() == View.VISIBLE && bill.findViewById(R.id.main).getVisibility() == View.GONE;
			}
		});
		assertEquals(bill.getString(R.string.service_timeout), ShadowToast.getTextOfLatestToast());

		AppBackendState st = AppBackendRoutes.state(backend);
		synchronized (st) {
			AppBackendState.Subscriber s = new AppBackendState.Subscriber();
			s.phone = "13700137000";
			s.balanceFen = 99;
			AppBackendState.bill(s, AppBackendState.today("yyyyMM"), "套餐及固定费", "套餐月基本费", 1800);
			st.subscribers.put(s.phone, s);
		}
		bill.findViewById(R.id.ll_loading).performClick();
		waitFor(textIs(bill, R.id.tel_yus, "0.99"));
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, bill.findViewById(R.id.main).getVisibility());
		assertEquals("18.00", ((TextView) bill.findViewById(R.id.zhangdanzonge_v)).getText().toString());
		assertTrue(bill.findViewById(R.id.btn2).getVisibility() == View.GONE);
	}
}
