package com.torbelor.android.ui.login;

import static com.torbelor.android.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.torbelor.android.NoExit;
import com.torbelor.android.Screens;
import com.torbelor.android.db.user.User;
import com.torbelor.android.db.user.UserProcess;
import com.torbelor.android.httpClient.HttpUtils;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.service.NumService;
import com.torbelor.android.ui.DesktopActivity;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.main.MainTest;
import com.torbelor.android.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import standin.AppBackendRoutes;
import standin.AppBackendState;
import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String PHONE = "13800138000";

	private BackendStandIn backend;
	private AppBackendState st;
	private ActivityController<LoginActivity> screen;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
		st = AppBackendRoutes.state(backend);
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		Screens.closeAll();
		backend.stop();
	}

	private TextView field(int id) {
		return (TextView) screen.get().findViewById(id);
	}

	/** A GSM SMS-DELIVER PDU from the sender with the UCS-2 text. */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no SMSC
		out.write(0x04); // SMS-DELIVER
		out.write(from.length());
		out.write(0x81);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00); // PID
		out.write(0x08); // UCS-2
		byte[] time = { 0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00 };
		out.write(time, 0, time.length);
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		out.write(body.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	@Test
	public void smsPasswordFillsTheFieldAndLoginKeepsTheUserThenReturnsToTheFeature() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 流量查询 asked for on the home grid while logged out: home stays open behind the login
		DesktopActivity desktop = Screens.open(DesktopActivity.class);
		shadowOf(app).clearNextStartedActivities();
		((GridView) desktop.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		field(R.id.actv_admin_right).setText(PHONE);
		screen.get().findViewById(R.id.bt_randomPassword).performClick();
		// the SMS arrives once the server has issued the password and the app listens for it
		idleUntil(() -> st.smsFor(PHONE) != null && !shadowOf(app).getReceiversForIntent(
				new Intent(HandlePassword.SMS_RECEIVED)).isEmpty());
		Intent sms = new Intent(HandlePassword.SMS_RECEIVED)
				.putExtra("pdus", new Object[] { deliverPdu(st.smsSender(), st.smsFor(PHONE)) });
		app.sendOrderedBroadcast(sms, null);
		idleUntil(() -> field(R.id.actv_password_right).getText().length() > 0);
		assertEquals(st.passwordFor(PHONE), field(R.id.actv_password_right).getText().toString());

		screen.get().findViewById(R.id.bt_right).performClick();
		UserProcess users = new UserProcess(app);
		idleUntil(() -> users.select() != null && screen.get().isFinishing());
		User user = users.findById(PHONE);
		assertNotNull("user kept in SQLite", user);
		assertEquals(PHONE, Utils.getNotificationLogin(app));
		assertEquals(HttpUtils.jiami(app, PHONE, "LLGJ", st.passwordFor(PHONE)), Utils.getNotificationPassword(app));
		int opened = 0;
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			opened += next.getComponent() != null && next.getComponent().getClassName().equals(FlowQueryActivity.class.getName()) ? 1 : 0;
		}
		assertEquals("the feature opens once", 1, opened);
	}

	@Test
	public void emptyOrMalformedPhoneOrPasswordIsRefusedWithItsMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		screen = Robolectric.buildActivity(LoginActivity.class).setup();
		String[][] cases = { { "", "123456", "login_tel_empty" }, { "1380013800", "123456", "login_tel_error" },
				{ PHONE, "", "login_pwd_empty" }, { PHONE, "12345", "login_pwd_error" } };
		int[] messages = { R.string.login_tel_empty, R.string.login_tel_error, R.string.login_pwd_empty,
				R.string.login_pwd_error };
		for (int i = 0; i < cases.length; i++) {
			field(R.id.actv_admin_right).setText(cases[i][0]);
			field(R.id.actv_password_right).setText(cases[i][1]);
			screen.get().findViewById(R.id.bt_right).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(cases[i][2], app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("nothing sent, nobody logged in", new UserProcess(app).select());
	}

	@Test
	public void loginScreenOpenedDuringThePasswordCountdownWaitsItOutWithoutACrash() throws Exception {
		screen = Robolectric.buildActivity(LoginActivity.class).setup();
		field(R.id.actv_admin_right).setText(PHONE);
		screen.get().findViewById(R.id.bt_randomPassword).performClick();
		idleUntil(() -> HandlePassword.THREADTIME < 59);
		NoExit noExit = NoExit.install();
		try {
			ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
			idleUntil(() -> !again.get().findViewById(R.id.bt_randomPassword).isEnabled());
			Thread.sleep(300);
			assertEquals("no crash reported", 0, st.crashReports.size());
			assertEquals(false, again.get().findViewById(R.id.bt_randomPassword).isEnabled());
			again.pause().stop().destroy();
		} finally {
			noExit.uninstall();
		}
	}

	@Test
	public void anSmsFromTheSenderWithoutAPasswordIsPassedOver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(NumService.class).create();
		screen = Robolectric.buildActivity(LoginActivity.class).setup();
		field(R.id.actv_admin_right).setText(PHONE);
		screen.get().findViewById(R.id.bt_randomPassword).performClick();
		idleUntil(() -> shadowOf(app).getReceiversForIntent(new Intent(HandlePassword.SMS_RECEIVED)).size() == 2);
		app.sendOrderedBroadcast(new Intent(HandlePassword.SMS_RECEIVED).putExtra("pdus",
				new Object[] { deliverPdu(st.smsSender(), "【流量管家】您本月的流量已使用过半。") }), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", field(R.id.actv_password_right).getText().toString());
	}
}
