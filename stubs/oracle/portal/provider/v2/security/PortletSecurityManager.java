// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.security;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletNotFoundException;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.personalize.PortletReference;

/**
 * Decides whether a user may see a portlet; the portal asks it before it renders.
 */
public abstract class PortletSecurityManager
{
	public abstract boolean hasAccess(ProviderInstance pi, PortletDefinition portletdef, ProviderUser user);

	public abstract boolean hasAccess(PortletReference pr, ProviderUser user) throws PortletNotFoundException;
}
