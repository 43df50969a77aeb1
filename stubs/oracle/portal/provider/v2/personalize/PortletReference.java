// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.personalize;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.ProviderInstance;

/**
 * A portlet placed on a portal page: the provider instance it comes from and its definition.
 */
public class PortletReference
{
	private ProviderInstance mProviderInstance = null;
	private PortletDefinition mPortletDefinition = null;

	public PortletReference(ProviderInstance pi, PortletDefinition definition)
	{
		mProviderInstance = pi;
		mPortletDefinition = definition;
	}

	public ProviderInstance getProviderInstance()
	{
		return mProviderInstance;
	}

	public PortletDefinition getPortletDefinition()
	{
		return mPortletDefinition;
	}
}
