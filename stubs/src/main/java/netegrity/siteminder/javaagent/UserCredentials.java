/*
 * Stand-in for the SiteMinder Java Agent API class of this name (a proprietary sign-in service, not rebuilt).
 * Only the members that SiteminderAgentAPI2 calls.
 */
package netegrity.siteminder.javaagent;

public class UserCredentials {
	public String name;
	public String password;

	public UserCredentials(String name, String password) {
		this.name = name;
		this.password = password;
	}
}
