// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.render.http;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.PortletNotFoundException;
import oracle.portal.provider.v2.render.PortletRenderRequest;

/**
 * A renderer of one mode of a portlet; its parent picks it for the request's mode.
 */
public abstract class BaseManagedRenderer
{
	protected ParentRenderer mParent = null;

	public String getCharSet()
	{
		return mParent.getCharSet();
	}

	// readies the request before the body is rendered
	public boolean prepareResponse(PortletRenderRequest request) throws PortletException, PortletNotFoundException
	{
		request.setURLCharSet(getCharSet());
		return true;
	}

	public abstract void renderBody(PortletRenderRequest request) throws PortletException;
}
