// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2;

/**
 * Raised when a portlet can't do what was asked of it.
 */
public class PortletException extends Exception
{
	public PortletException(String message)
	{
		super(message);
	}

	public PortletException(Throwable cause)
	{
		super(cause);
	}
}
