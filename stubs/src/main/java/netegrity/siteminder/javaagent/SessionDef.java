/*
 * Stand-in for the SiteMinder Java Agent API class of this name (a proprietary sign-in service, not rebuilt).
 * Only the members that SiteminderAgentAPI2 calls.
 */
package netegrity.siteminder.javaagent;

public class SessionDef {
	public String id;
	public String spec;
	public int idleTimeout;
	public int sessionStartTime;
	public int sessionLastTime;
}
