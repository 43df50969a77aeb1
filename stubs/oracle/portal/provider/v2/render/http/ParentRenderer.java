// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.render.http;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.render.PortletRenderRequest;

/**
 * The portlet's renderer: holds a renderer for each mode and the default character set, and
 * runs the renderer of the request's mode.
 */
public class ParentRenderer
{
	private String mCharSet = "UTF-8";
	private BaseManagedRenderer mShowPage = null;
	private BaseManagedRenderer mEditPage = null;

	public void setCharSet(String charSet)
	{
		mCharSet = charSet;
	}

	public String getCharSet()
	{
		return mCharSet;
	}

	public void setShowPage(BaseManagedRenderer renderer)
	{
		mShowPage = renderer;
		renderer.mParent = this;
	}

	public void setEditPage(BaseManagedRenderer renderer)
	{
		mEditPage = renderer;
		renderer.mParent = this;
	}

	public void render(PortletRenderRequest request) throws PortletException
	{
		BaseManagedRenderer renderer = "edit".equals(request.getMode()) ? mEditPage : mShowPage;
		renderer.prepareResponse(request);
		renderer.renderBody(request);
	}
}
