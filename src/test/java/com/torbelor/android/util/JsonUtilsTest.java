package com.torbelor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torbelor.android.Query.Boss.request.QueryPlansResNew_Response;
import com.torbelor.android.Query.Notif.Notice_Response;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class JsonUtilsTest {

	@Test
	public void readsGiveNullForMissingOrMalformedJson() {
		assertNull(JsonUtils.jsonToBean(null, QueryPlansResNew_Response.class));
		assertNull(JsonUtils.jsonToBean("{\"plansPer\":", QueryPlansResNew_Response.class));
		assertNull(JsonUtils.jsonToBean("[1,2]", QueryPlansResNew_Response.class));
		assertNull(JsonUtils.jsonToListNotice("1"));
	}

	@Test
	public void nestedListsAreReadIntoArrayLists() {
		QueryPlansResNew_Response r = (QueryPlansResNew_Response) JsonUtils.jsonToBean(
				"{\"plansPer\":\"40\",\"plansDetailList\":[{\"mealName\":\"A\"}]}", QueryPlansResNew_Response.class);
		assertEquals(ArrayList.class, r.getPlansDetailList().getClass());
		assertEquals("A", r.getPlansDetailList().get(0).getMealName());
		List<Notice_Response> n = JsonUtils.jsonToListNotice("[{\"noticeTitle\":\"t\",\"noticeUrlOpenType\":\"6\"}]");
		assertEquals("6", n.get(0).getNoticeUrlOpenType());
	}
}
