/*
 * Mutable holder for the invite code, remaining chances and invite count from the server.
 */
package jp.obdanor.simeji.inviteuser;

public class InvitationData {
	public String inviteCode;
	public int chance;
	public int inviteCount;	
}
