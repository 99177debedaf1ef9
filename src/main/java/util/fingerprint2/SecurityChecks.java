/*
 * Answers root and debugger queries; both methods here always return false.
 */
package util.fingerprint2;

public class SecurityChecks
{
	public boolean isRooted(
		)
	{
		return false;
	}


	public boolean isDebugged(
		)
	{
		return false;
	}
}
