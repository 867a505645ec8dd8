/*
 * Stand-in for the SiteMinder Java Agent API class of this name (a proprietary sign-in service, not rebuilt).
 * Only the members that SiteminderAgentAPI2 calls.
 */
package netegrity.siteminder.javaagent;

public class Attribute {
	public int id;
	public byte[] value;

	public Attribute(int id, byte[] value) {
		this.id = id;
		this.value = value;
	}
}
