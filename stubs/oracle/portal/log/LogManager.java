// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.log;

/**
 * Writes the provider's log lines to standard error.
 */
public class LogManager
{
	public static void log(String message)
	{
		System.err.println(message);
	}

	public static void log(String message, Throwable t)
	{
		System.err.println(message);
		t.printStackTrace();
	}
}
