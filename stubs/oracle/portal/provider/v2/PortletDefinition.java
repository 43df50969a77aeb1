// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2;

import oracle.portal.provider.v2.render.http.ParentRenderer;
import oracle.portal.provider.v2.security.PortletSecurityManager;

/**
 * A portlet as the provider descriptor defines it: its title, the class of its
 * personalization data, its security manager and its renderer.
 */
public class PortletDefinition
{
	private String mTitle = null;
	private String mDataClass = null;
	private PortletSecurityManager mSecurityManager = null;
	private ParentRenderer mRenderer = null;

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setDataClass(String className)
	{
		mDataClass = className;
	}

	public String getDataClass()
	{
		return mDataClass;
	}

	public void setSecurityManager(PortletSecurityManager manager)
	{
		mSecurityManager = manager;
	}

	public PortletSecurityManager getSecurityManager()
	{
		return mSecurityManager;
	}

	public void setRenderer(ParentRenderer renderer)
	{
		mRenderer = renderer;
	}

	public ParentRenderer getRenderer()
	{
		return mRenderer;
	}
}
