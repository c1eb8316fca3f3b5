/*
 * Checks HttpUtil's feeds against TestBackOffice. It covers the icon feed filtered by type,
 * article pages by id with a 404 for an unknown one, search by title across kinds, and a
 * connection test that follows the back office up and down.
 */
package com.rentalor.vallnord.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentalor.vallnord.TestBackOffice;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

/**
 * The feeds of HttpUtil against the back office stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	@Before
	public void setUp() throws Exception {
		TestBackOffice.up();
	}

	@After
	public void tearDown() throws Exception {
		TestBackOffice.up();
	}

	/** Joins the given attribute of every element tag of the feed. */
	private static String attrs(InputStream in, String tag, String attr) throws Exception {
		// The feed is parsed by WebAccess.parse. Each value is followed by a space and the result
		// is trimmed, so two icons give "6 7" and no match gives "".
		NodeList nodes = WebAccess.parse(in).getElementsByTagName(tag);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.getLength(); i++) {
			sb.append(((Element) nodes.item(i)).getAttribute(attr)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void feedsSelectByQuery() throws Exception {
		// only the two restaurants (type 497)
		assertEquals("6 7", attrs(HttpUtil.getInstance().getFluxIconsData(497, true), "icon", "id"));

		String page = HttpUtil.getInstance().getFluxDetailArticle(ParamUtil.getUrlDetailArticleById("3"));
		assertTrue(page, page.contains("Ski rental"));
		try {
			// Article 99 is unknown, so HttpUtil must raise an HttpResponseException carrying 404.
			HttpUtil.getInstance().getFluxDetailArticle(ParamUtil.getUrlDetailArticleById("99"));
			fail("unknown article answered");
		} catch (HttpResponseException e) {
			assertEquals(404, e.getStatusCode());
		}
	}

	@Test
	public void searchFindsEveryKindByTitle() throws Exception {
		// article 2, webcam 2 and video 2 hold "snow park"
		assertEquals("1 4 5", attrs(HttpUtil.getInstance().getFluxSearch("snow%20park"), "result", "kind"));
		assertEquals("", attrs(HttpUtil.getInstance().getFluxSearch("nowhere"), "result", "kind"));
	}

	@Test
	public void testConnectionFollowsTheBackOffice() {
		assertTrue(HttpUtil.getInstance().getTestConnection());
		TestBackOffice.down();
		// Once the back office is down, the test connection reports false.
		assertFalse(HttpUtil.getInstance().getTestConnection());
	}
}
