/*
 * Tests SiteminderAgentAPI2 with mock servlet objects: login results, the attributes and cookie
 * produced for an authorized token, the reasons given for denied sessions, the session cookie
 * domain and logoff without a session. One test captures System.err to check what the debug log
 * contains.
 */
package aais.cmmn.sttg.siteminder.agent.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import javax.servlet.http.Cookie;

import netegrity.siteminder.javaagent.AgentAPI;
import netegrity.siteminder.javaagent.AttributeList;
import netegrity.siteminder.javaagent.SessionDef;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Logger.class only names the class without initializing it, so the static block sets the property
 * before Logger's static logger field is created.
 */
public class SiteminderAgentAPI2Test {

	static {
		// Logger 의 debug 출력을 켠다 (세션 토큰이 로그에 남지 않는지 확인)
		System.setProperty("org.slf4j.simpleLogger.log." + Logger.class.getName(), "debug");
	}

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

		// Attribute id 300 carries a 'DN=' prefixed value; the map is expected to hold it under DN
		// with the prefix removed, e.g. 'uid=aaisuser,ou=aais'.
		attrs.addAttribute(300, 0, 0, "", "DN=uid=aaisuser,ou=aais".getBytes());
		Map<?, ?> map = api.getReponseInfoToHash(request, response, attrs);
		assertEquals("aaisuser", map.get("USER_ID"));
		assertEquals("uid=aaisuser,ou=aais", map.get("DN"));
		assertSame(map, request.getAttribute("SM_PERSONALIZATION"));
		// TOKEN_UPDATE_YN=Y: 갱신된 토큰 쿠키
		assertNotNull(response.getCookie("SMSESSION"));

		// A fresh request shows setReponseInformation rebuilds an equal map from the same
		// attribute list.
		MockHttpServletRequest next = request("/main.do");
		api.setReponseInformation(next, response, attrs);
		assertEquals(map, next.getAttribute("SM_PERSONALIZATION"));
	}

	@Test
	public void sessionTokensAreNotLogged() {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			// The log must name the user but hold no token, recognisable by its 'SMSTUB:' prefix.
			api.doAuthorized(request("/main.do"), new MockHttpServletResponse(), login("aais1234"));
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("USER_ID : aaisuser"));
		assertFalse(log.toString().contains("SMSTUB:"));
	}

	@Test
	public void deniedSessionsGiveAReason() throws Exception {
		// 로그오프되어 Policy Server 에 없는 세션의 토큰
		SessionDef loggedOff = new SessionDef();
		loggedOff.id = "logged-off";
		loggedOff.spec = "realm-aais/logged-off";
		loggedOff.idleTimeout = 1800;
		loggedOff.sessionLastTime = (int) (System.currentTimeMillis() / 1000L);
		StringBuffer loggedOffToken = new StringBuffer();
		new AgentAPI().createSSOToken(loggedOff, new AttributeList(), loggedOffToken);
		MockHttpServletRequest denied = request("/main.do");
		AttributeList deniedAttrs = api.doAuthorized(denied, new MockHttpServletResponse(), loggedOffToken.toString());
		assertEquals("Authorization denied", api.getReponseInfoToHash(denied, null, deniedAttrs).get("REASON"));

		String token;
		// The property applies only while this login runs and is cleared in finally, so later
		// logins are unaffected.
		System.setProperty("smstub.idleTimeout", "0");
		try {
			token = login("aais1234");
		} finally {
			System.clearProperty("smstub.idleTimeout");
		}
		// Session times are whole epoch seconds; sleeping 1.1 s makes sure the current second has
		// moved past the login's, so an idle time above zero is seen.
		Thread.sleep(1100);
		MockHttpServletRequest request = request("/main.do");
		AttributeList attrs = api.doAuthorized(request, new MockHttpServletResponse(), token);
		assertEquals("Session has expired", api.getReponseInfoToHash(request, null, attrs).get("REASON"));
	}

	@Test
	public void noTokenGivesEmptyList() {
		// An unreadable token still yields a list object, just with no attributes.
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
		// A null attribute list means no authorized session, and logoff still reports true.
		assertTrue(api.doLogoff(request("/main.do"), new MockHttpServletResponse(), null));
	}
}
