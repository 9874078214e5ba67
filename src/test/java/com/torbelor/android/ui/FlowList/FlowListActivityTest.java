package com.torbelor.android.ui.FlowList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbelor.android.Query.Flow.FlowListBean;
import com.torbelor.android.privateuserapp.R;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivity;
import com.torbelor.android.ui.FlowQuery.FlowQueryActivityTest;
import com.torbelor.android.ui.main.MainTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn;

/** The ranking of the installed apps' traffic, opened from the query screen with its used/total. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlowListActivityTest.UidTraffic.class)
public class FlowListActivityTest {
	/** The device's per-uid byte counters, which Robolectric's TrafficStats leaves unsupported. */
	@Implements(TrafficStats.class)
	public static class UidTraffic extends ShadowTrafficStats {
		static final Map<Integer, long[]> BYTES = new HashMap<Integer, long[]>();

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : TrafficStats.UNSUPPORTED;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : TrafficStats.UNSUPPORTED;
		}
	}

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = MainTest.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
		UidTraffic.BYTES.clear();
	}

	private static void install(String pkg, String label, int uid, long rx, long tx, int flags) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.uid = uid;
		p.applicationInfo.flags = flags;
		p.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		UidTraffic.BYTES.put(uid, new long[] {rx, tx});
	}

	@Test
	public void appsAreRankedByTrafficUnderThePlansUsedAndTotal() throws Exception {
		install("com.example.video", "视频", 10101, 30L << 20, 2L << 20, 0);
		install("com.example.chat", "聊天", 10102, 1L << 20, 1L << 20, 0);
		install("com.example.maps", "地图", 10103, 8L << 20, 0, 0);
		install("com.android.system", "系统", 10104, 90L << 20, 0, ApplicationInfo.FLAG_SYSTEM);

		FlowQueryActivity query = FlowQueryActivityTest.open("13800138000");
		query.findViewById(R.id.bt_flow).performClick();
		Intent next = shadowOf(query).getNextStartedActivity();
		assertEquals(FlowListActivity.class.getName(), next.getComponent().getClassName());
		FlowListActivity a = Robolectric.buildActivity(FlowListActivity.class, next).setup().get();

		assertEquals("660M", ((TextView) a.findViewById(R.id.tv_used)).getText().toString());
		assertEquals("/1536M", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
		assertEquals(42, ((ProgressBar) a.findViewById(R.id.my_profile_tracker)).getProgress());

		ListAdapter rows = ((ListView) a.findViewById(R.id.listView)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			FlowListBean b = (FlowListBean) rows.getItem(i);
			if (i > 0) {
				assertTrue(((FlowListBean) rows.getItem(i - 1)).getTv_flow() >= b.getTv_flow());
			}
			names.add(b.getTv_name());
		}
		assertTrue(names.toString(), names.indexOf("视频") == 0 && names.indexOf("地图") == 1 && names.indexOf("聊天") == 2);
		assertTrue(!names.contains("系统"));
		ListView list = (ListView) a.findViewById(R.id.listView);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// the top app fills its bar; 32 MB shows as 32M
		assertEquals("32M", ((TextView) list.getChildAt(0).findViewById(R.id.tv_flow)).getText().toString());
		assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.progress)).getProgress());
		assertEquals(25, ((ProgressBar) list.getChildAt(1).findViewById(R.id.progress)).getProgress());
	}
}
