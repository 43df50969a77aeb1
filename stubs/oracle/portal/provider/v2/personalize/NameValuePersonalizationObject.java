// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.personalize;

import java.io.Serializable;

/**
 * What a user has personalized on a portlet; the portal stores it between visits.
 */
public class NameValuePersonalizationObject implements Serializable
{
	private String mPortletTitle = null;

	public void setPortletTitle(String title)
	{
		mPortletTitle = title;
	}

	public String getPortletTitle()
	{
		return mPortletTitle;
	}
}
