/*
 * Runs JsonControl under Robolectric on one reply shaped like the server's, read through Android's
 * org.json. It fills beans from the whole reply, from a nested object's text and from a list's
 * text, gives an empty list for empty text and null for bad JSON, and checks that a bean written
 * back to JSON keeps its fields.
 */
package com.zenletix.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenletix.client.bean.AdvertiseInfo;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.bean.GoodsTypeInfo;
import com.zenletix.client.bean.UserInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonControl on a reply shaped like the server's, read through Android's org.json as the app does. */
@RunWith(RobolectricTestRunner.class)
public class JsonControlTest {

	/**
	 * The list's showSort values run opposite to its order, so reading in text order can be told
	 * apart from sorting.
	 */
	private static final String REPLY = "{\"error_code\":\"00000\",\"error\":\"\",\"total\":2,"
			+ "\"userInfo\":{\"userId\":\"7\",\"mobile\":\"13800000001\",\"loginIdentifier\":\"k/9\",\"nickName\":\"菜店\"},"
			+ "\"goodsTypeInfoList\":[{\"goodsTypeId\":\"1\",\"typeName\":\"蔬菜\",\"showSort\":\"2\"},"
			+ "{\"goodsTypeId\":\"2\",\"typeName\":\"水果\",\"showSort\":\"1\"}]}";

	@Test
	public void wholeReplyFillsErrorInfoAndIgnoresOtherKeys() throws Exception {
		// ErrorInfo takes only its own fields from the whole reply; the other keys are ignored.
		ErrorInfo info = JsonControl.jsonToBean(new JSONObject(REPLY).toString(), new ErrorInfo());
		assertEquals("00000", info.getError_code());
		assertEquals("", info.getError());
	}

	@Test
	public void nestedObjectTextFillsBean() throws Exception {
		// getString on a nested object gives its JSON text, which is then read into the bean.
		UserInfo user = JsonControl.jsonToBean(new JSONObject(REPLY).getString("userInfo"), new UserInfo());
		assertEquals("7", user.getUserId());
		assertEquals("k/9", user.getLoginIdentifier());
		assertEquals("菜店", user.getNickName());
	}

	@Test
	public void listTextGivesBeans() throws Exception {
		List<GoodsTypeInfo> list = JsonControl.getObjectsFromJson(new JSONObject(REPLY).getString("goodsTypeInfoList"),
				GoodsTypeInfo.class);
		assertEquals(2, list.size());
		assertEquals("蔬菜", list.get(0).getTypeName());
		// The second element keeps showSort "1", so the list stays in text order.
		assertEquals("1", list.get(1).getShowSort());
	}

	@Test
	public void emptyStringGivesEmptyList() {
		// Empty text gives an empty list, not null.
		List<AdvertiseInfo> list = JsonControl.getObjectsFromJson("", AdvertiseInfo.class);
		assertNotNull(list);
		assertTrue(list.isEmpty());
	}

	@Test
	public void badInputGivesNull() {
		// Both cut-off JSON and empty text give null.
		assertNull(JsonControl.jsonToBean("{\"userId\":", new UserInfo()));
		assertNull(JsonControl.jsonToBean("", new UserInfo()));
	}

	@Test
	public void beanToJsonReadsBack() throws Exception {
		UserInfo user = JsonControl.jsonToBean(new JSONObject(REPLY).getString("userInfo"), new UserInfo());
		// Writing the bean out and reading the text again keeps nickName.
		assertEquals("菜店", new JSONObject(JsonControl.beanToJson(user)).getString("nickName"));
	}
}
