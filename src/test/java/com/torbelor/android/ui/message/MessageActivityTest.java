package com.torbelor.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.android.db.message.Message;
import com.torbelor.android.db.message.MessageProcess;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.advert.AdvertActivity;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** The message list: stored messages, each opening the screen of its open type. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.message_name);
			if (name.getText().toString().equals(title)) {
				return i;
			}
		}
		throw new AssertionError(title);
	}

	private static Intent tap(MessageActivity a, ListView list, String title) {
		int i = row(list, title);
		list.performItemClick(null, i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void storedMessagesAreListedAndOpenTheirScreens() {
		MessageProcess messages = new MessageProcess(RuntimeEnvironment.getApplication());
		Message flow = new Message();
		flow.setNoticeTitle("流量使用提醒");
		flow.setNoticeContent("本月流量已使用过半");
		flow.setNoticeTime("2026-12-01 09:00");
		flow.setNoticeUrlOpenType("6");
		messages.insert(flow);
		Message advert = new Message();
		advert.setNoticeTitle("流量红包");
		advert.setNoticeUrl("http://127.0.0.1:" + backend.getPort() + "/llgj/page/redpacket.html");
		advert.setNoticeUrlOpenType("1");
		messages.insert(advert);

		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_message);
		assertTrue(list.getAdapter().getCount() >= 2);
		TextView content = (TextView) list.getAdapter().getView(row(list, "流量使用提醒"), null, list).findViewById(R.id.message_content);
		assertEquals("本月流量已使用过半", content.getText().toString());

		assertEquals(FlowQueryActivity.class.getName(), tap(a, list, "流量使用提醒").getComponent().getClassName());
		Intent page = tap(a, list, "流量红包");
		assertEquals(AdvertActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(advert.getNoticeUrl(), page.getStringExtra("apUrl"));
	}
}
