// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2;

/**
 * Raised when the portlet asked for is not there.
 */
public class PortletNotFoundException extends PortletException
{
	public PortletNotFoundException(String message)
	{
		super(message);
	}
}
