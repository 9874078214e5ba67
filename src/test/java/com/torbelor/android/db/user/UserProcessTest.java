package com.torbelor.android.db.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserProcessTest {

	private static User user(String phone, String used) {
		User u = new User();
		u.setPhone(phone);
		u.setUsed(used);
		return u;
	}

	@Test
	public void selectIsNullForAnEmptyTableAndALoginReplacesTheStoredUser() {
		UserProcess up = new UserProcess(RuntimeEnvironment.getApplication());
		assertNull(up.select());
		up.insert(user("13800000000", "10"));
		up.insert(user("13800000000", "20"));
		assertEquals(1, up.select().size());
		assertEquals("20", up.findById("13800000000").getUsed());
		up.deleteById("13800000000");
		assertNull(up.select());
		assertNull(up.findById("13800000000"));
	}
}
