/*
 * Stand-in for the SiteMinder Java Agent API and its Policy Server (a proprietary sign-in service, not rebuilt).
 * Only the members that SiteminderAgentAPI2 calls. Users, unprotected resources and the idle timeout come from
 * siteminder-stub.properties; a system property "smstub.<key>" overrides a key.
 */
package netegrity.siteminder.javaagent;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AgentAPI {
	public static final int SUCCESS = 0;
	public static final int FAILURE = -1;
	public static final int YES = 1;
	public static final int NO = 2;
	public static final int CHALLENGE = 3;

	private static final String TOKEN_PREFIX = "SMSTUB:";
	private static final int RESPONSE_ATTR = 300;
	private static final Properties SETTINGS = new Properties();
	/** 로그인된 세션: 세션 id -> 사용자 id */
	private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();

	static {
		try (InputStream in = AgentAPI.class.getResourceAsStream("/siteminder-stub.properties")) {
			SETTINGS.load(in);
		} catch (Exception e) {
			throw new IllegalStateException("siteminder-stub.properties", e);
		}
	}

	private static String setting(String key) {
		return System.getProperty("smstub." + key, SETTINGS.getProperty(key));
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	/**
	 * Ignores its InitDef and returns SUCCESS without contacting any Policy Server, unlike the
	 * SiteMinder Agent API, whose init connects to the Policy Servers it is given.
	 */
	public int init(InitDef initDef) {
		return SUCCESS;
	}

	public int unInit() {
		return SUCCESS;
	}

	public int doManagement(ManagementContextDef context, AttributeList attributes) {
		return SUCCESS;
	}

	public int isProtected(String agentIp, ResourceContextDef resource, RealmDef realm) {
		for (String prefix : setting("unprotected").split(",")) {
			if (!prefix.trim().isEmpty() && resource.resource != null && resource.resource.startsWith(prefix.trim())) {
				return NO;
			}
		}
		realm.name = "aais";
		realm.oid = "realm-aais";
		return YES;
	}

	public int login(String clientIp, ResourceContextDef resource, RealmDef realm, UserCredentials credentials,
			SessionDef session, AttributeList attributes) {
		String password = setting("user." + credentials.name);
		if (password == null || !password.equals(credentials.password)) {
			return NO;
		}
		session.id = UUID.randomUUID().toString();
		session.spec = realm.oid + "/" + session.id;
		session.idleTimeout = Integer.parseInt(setting("idleTimeout"));
		session.sessionStartTime = now();
		session.sessionLastTime = session.sessionStartTime;
		attributes.addAttribute(218, 0, 0, "", ("uid=" + credentials.name).getBytes(StandardCharsets.UTF_8));
		SESSIONS.put(session.id, credentials.name);
		return YES;
	}

	/**
	 * Builds the token as plain Base64 text that anyone can decode, unlike the SiteMinder Agent
	 * API, which encrypts SSO tokens with the agent key.
	 */
	public int createSSOToken(SessionDef session, AttributeList attributes, StringBuffer token) {
		AttributeList all = new AttributeList();
		all.addAttribute(205, 0, 0, "", session.id.getBytes(StandardCharsets.UTF_8));
		all.addAttribute(209, 0, 0, "", session.spec.getBytes(StandardCharsets.UTF_8));
		all.addAttribute(225, 0, 0, "", String.valueOf(session.idleTimeout).getBytes(StandardCharsets.UTF_8));
		all.addAttribute(154, 0, 0, "", String.valueOf(session.sessionStartTime).getBytes(StandardCharsets.UTF_8));
		all.addAttribute(155, 0, 0, "", String.valueOf(session.sessionLastTime).getBytes(StandardCharsets.UTF_8));
		for (Enumeration<Attribute> e = attributes.attributes(); e.hasMoreElements();) {
			Attribute attr = e.nextElement();
			all.addAttribute(attr.id, 0, 0, "", attr.value);
		}
		token.append(encode(all));
		return SUCCESS;
	}

	public int decodeSSOToken(String token, TokenDescriptor descriptor, AttributeList attributes,
			boolean updateToken, StringBuffer updatedToken) {
		if (token == null || !token.startsWith(TOKEN_PREFIX)) {
			return FAILURE;
		}
		AttributeList updated = new AttributeList();
		try {
			String text = new String(Base64.getUrlDecoder().decode(token.substring(TOKEN_PREFIX.length())), StandardCharsets.UTF_8);
			for (String line : text.split("\n")) {
				int eq = line.indexOf('=');
				int id = Integer.parseInt(line.substring(0, eq));
				byte[] value = Base64.getUrlDecoder().decode(line.substring(eq + 1));
				attributes.addAttribute(id, 0, 0, "", value);
				updated.addAttribute(id, 0, 0, "", id == 155 ? String.valueOf(now()).getBytes(StandardCharsets.UTF_8) : value);
			}
		} catch (RuntimeException e) {
			attributes.removeAllAttributes();
			return FAILURE;
		}
		if (updateToken) {
			updatedToken.append(encode(updated));
		}
		return SUCCESS;
	}

	public int authorize(String clientIp, String transactionId, ResourceContextDef resource, RealmDef realm,
			SessionDef session, AttributeList attributes) {
		String user = session.id == null ? null : SESSIONS.get(session.id);
		if (user == null) {
			return NO;
		}
		attributes.addAttribute(RESPONSE_ATTR, 0, 0, "", ("USER_ID=" + user).getBytes(StandardCharsets.UTF_8));
		return YES;
	}

	public int logout(String clientIp, SessionDef session) {
		return session.id != null && SESSIONS.remove(session.id) != null ? SUCCESS : FAILURE;
	}

	private static String encode(AttributeList attributes) {
		StringBuilder text = new StringBuilder();
		for (Enumeration<Attribute> e = attributes.attributes(); e.hasMoreElements();) {
			Attribute attr = e.nextElement();
			text.append(attr.id).append('=').append(Base64.getUrlEncoder().encodeToString(attr.value)).append('\n');
		}
		return TOKEN_PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8));
	}
}
