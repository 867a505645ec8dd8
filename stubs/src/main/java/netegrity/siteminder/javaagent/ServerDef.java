/*
 * Stand-in for the SiteMinder Java Agent API class of this name (a proprietary sign-in service, not rebuilt).
 * Only the members that SiteminderAgentAPI2 calls.
 */
package netegrity.siteminder.javaagent;

public class ServerDef {
	public String serverIpAddress;
	public int connectionMin;
	public int connectionMax;
	public int connectionStep;
	public int timeout;
	public int authenticationPort;
	public int authorizationPort;
	public int accountingPort;
}
