/*
 * Stand-in for the SiteMinder Java Agent API class of this name (a proprietary sign-in service, not rebuilt).
 * Only the members that SiteminderAgentAPI2 calls.
 */
package netegrity.siteminder.javaagent;

import java.util.ArrayList;
import java.util.List;

public class InitDef {
	final List<ServerDef> servers = new ArrayList<ServerDef>();

	public InitDef(String agentName, String sharedSecret, boolean failover, ServerDef serverDef) {
		servers.add(serverDef);
	}

	public void addServerDef(ServerDef serverDef) {
		servers.add(serverDef);
	}
}
