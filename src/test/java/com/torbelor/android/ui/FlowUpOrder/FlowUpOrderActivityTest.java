package com.torbelor.android.ui.FlowUpOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torbelor.android.Query.Boss.request.GprsUseProduct_Response;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowUp.FlowUpActivity;
import com.torbelor.android.ui.FlowUp.FlowUpActivityTest;
import com.torbelor.android.ui.main.MainTest;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

/** Ordering a package: confirm, order (10011), the reply's message, and the packages reloaded on return. */
@RunWith(RobolectricTestRunner.class)
public class FlowUpOrderActivityTest {
	private BackendStandIn backend;
	private AppBackendState st;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		st = AppBackendRoutes.state(backend);
		FlowUpActivityTest.login();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Taps the product on the packages screen and opens the order screen it starts. */
	private static FlowUpOrderActivity order(FlowUpActivity packages, int group, String prodId) {
		FlowUpActivityTest.tap(packages, group, prodId);
		Intent next = shadowOf(packages).getNextStartedActivityForResult().intent;
		assertEquals(FlowUpOrderActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FlowUpOrderActivity.class, next).setup().get();
	}

	/** Confirms the order in the dialog and returns the text of the answer shown. */
	private static String confirm(FlowUpOrderActivity a) throws Exception {
		Utils.mdialog = null;
		a.findViewById(R.id.bt_handler).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertTrue(((TextView) confirm.findViewById(R.id.custom_dialog_content_textview)).getText().length() > 0);
		confirm.findViewById(R.id.negativeButton).performClick(); // 确认
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Utils.mdialog != null && Utils.mdialog.isShowing();
			}
		});
		assertTrue(!confirm.isShowing());
		return ((TextView) Utils.mdialog.findViewById(R.id.custom_dialog_content_textview)).getText().toString();
	}

	@Test
	public void orderedPackageShowsSuccessAndTheReloadedPackagesMarkIt() throws Exception {
		FlowUpActivity packages = FlowUpActivityTest.open(new Intent());
		FlowUpOrderActivity a = order(packages, 0, "P100");
		assertTrue(((TextView) a.findViewById(R.id.tv_name)).getText().toString().endsWith("10元100M流量包"));
		assertEquals("您已成功办理10元100M流量包，立即生效。", confirm(a));
		AppBackendState.Subscriber s = st.subscriber(FlowUpActivityTest.PHONE);
		assertEquals("P100", s.orders.get(0).prodId);
		assertEquals(5630 - 1000, s.balanceFen);

		// back: the packages screen reloads and marks the package as ordered
		a.findViewById(R.id.back).performClick();
		ShadowActivity order = shadowOf(a);
		assertEquals(100, order.getResultCode());
		assertTrue(order.getResultIntent().getBooleanExtra("isBusiness", false));
		shadowOf(packages).receiveResult(new Intent(packages, FlowUpOrderActivity.class), order.getResultCode(), order.getResultIntent());
		final FlowUpActivity p = packages;
		MainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GprsUseProduct_Response) FlowUpActivityTest.grid(p, 0).getAdapter().getItem(0)).getOrderTimes() == 1;
			}
		});
		View cell = FlowUpActivityTest.grid(p, 0).getAdapter().getView(0, null, null);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.rl_icon).getVisibility());
	}

	@Test
	public void refusedOrdersShowTheServersTextOrTheGeneralNotice() throws Exception {
		st.subscriber(FlowUpActivityTest.PHONE).balanceFen = 500;
		FlowUpActivity packages = FlowUpActivityTest.open(new Intent());
		// 9910 carries its own text
		assertEquals("余额不足，请充值后再办理", confirm(order(packages, 0, "P500")));
		// another refusal (2003, ordered this month already) shows the general notice
		FlowUpOrderActivity again = order(packages, 2, "N1G");
		assertEquals("您已成功办理5元1G闲时包。", confirm(again));
		FlowUpOrderActivity third = order(packages, 2, "N1G");
		assertEquals(third.getString(R.string.boss_msg), confirm(third));
		third.findViewById(R.id.back).performClick();
		assertTrue(!shadowOf(third).getResultIntent().getBooleanExtra("isBusiness", true));
	}
}
