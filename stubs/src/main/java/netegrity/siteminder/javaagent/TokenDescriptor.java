/*
 * Stand-in for the SiteMinder Java Agent API class of this name (a proprietary sign-in service, not rebuilt).
 * Only the members that SiteminderAgentAPI2 calls.
 */
package netegrity.siteminder.javaagent;

public class TokenDescriptor {
	public TokenDescriptor(int version, boolean thirdParty) {
	}
}
