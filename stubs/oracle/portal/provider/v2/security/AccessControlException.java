// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.security;

import oracle.portal.provider.v2.PortletException;

/**
 * Raised when a portlet refuses to show what was asked of it.
 */
public class AccessControlException extends PortletException
{
	public AccessControlException(String message)
	{
		super(message);
	}
}
