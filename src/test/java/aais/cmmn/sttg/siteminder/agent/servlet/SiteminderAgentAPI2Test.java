package aais.cmmn.sttg.siteminder.agent.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.servlet.http.Cookie;

import netegrity.siteminder.javaagent.AttributeList;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SiteminderAgentAPI2Test {

	private final SiteminderAgentAPI2 api = new SiteminderAgentAPI2();

	private static MockHttpServletRequest request(String uri) {
		return new MockHttpServletRequest("GET", uri);
	}

	private String login(String password) {
		return api.doAuthentication(request("/login.do"), new MockHttpServletResponse(), "aaisuser", password);
	}

	@Test
	public void authenticationResults() {
		assertTrue(login("aais1234").startsWith("SMSTUB:"));
		assertEquals("ERROR_LOGIN", login("wrong"));
		assertEquals("NOT_PROTECTAREA", api.doAuthentication(request("/public/main.do"), new MockHttpServletResponse(), "aaisuser", "aais1234"));
	}

	@Test
	public void authorizedTokenGivesResponseAttributes() {
		MockHttpServletRequest request = request("/main.do");
		MockHttpServletResponse response = new MockHttpServletResponse();
		AttributeList attrs = api.doAuthorized(request, response, login("aais1234"));

		Map<?, ?> map = api.getReponseInfoToHash(request, response, attrs);
		assertEquals("aaisuser", map.get("USER_ID"));
		assertSame(map, request.getAttribute("SM_PERSONALIZATION"));
		// TOKEN_UPDATE_YN=Y: 갱신된 토큰 쿠키
		assertNotNull(response.getCookie("SMSESSION"));

		MockHttpServletRequest next = request("/main.do");
		api.setReponseInformation(next, response, attrs);
		assertEquals(map, next.getAttribute("SM_PERSONALIZATION"));
	}

	@Test
	public void idleSessionHasExpired() throws Exception {
		String token;
		System.setProperty("smstub.idleTimeout", "0");
		try {
			token = login("aais1234");
		} finally {
			System.clearProperty("smstub.idleTimeout");
		}
		Thread.sleep(1100);
		MockHttpServletRequest request = request("/main.do");
		AttributeList attrs = api.doAuthorized(request, new MockHttpServletResponse(), token);
		assertEquals("Session has expired", api.getReponseInfoToHash(request, null, attrs).get("REASON"));
	}

	@Test
	public void noTokenGivesEmptyList() {
		assertFalse(api.doAuthorized(request("/main.do"), new MockHttpServletResponse(), "not-a-token").attributes().hasMoreElements());
	}

	@Test
	public void sessionCookieUsesLastTwoHostParts() {
		MockHttpServletRequest request = request("/main.do");
		request.setServerName("www.aais.example.com");
		MockHttpServletResponse response = new MockHttpServletResponse();
		api.setSMSESSION(request, response, "token-value");

		Cookie cookie = response.getCookie("SMSESSION");
		assertEquals("example.com", cookie.getDomain());
		request.setCookies(cookie);
		assertEquals("token-value", api.getSMSESSION(request, response));
	}

	@Test
	public void logoffIsTrueWithoutAuthorizedSession() {
		assertTrue(api.doLogoff(request("/main.do"), new MockHttpServletResponse(), null));
	}
}
