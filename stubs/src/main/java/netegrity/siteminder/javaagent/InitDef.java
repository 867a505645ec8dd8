/*
 * Stand-in for the SiteMinder Java Agent API class of this name (a proprietary sign-in service, not rebuilt).
 * Only the members that SiteminderAgentAPI2 calls.
 */
package netegrity.siteminder.javaagent;

public class InitDef {
	public InitDef(String agentName, String sharedSecret, boolean failover, ServerDef serverDef) {
	}

	public void addServerDef(ServerDef serverDef) {
	}
}
