// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.render;

/**
 * Where the portal is: its login server and the page the portlet is shown on.
 */
public class RenderContext
{
	private String mLoginServerURL = null;
	private String mPageURL = null;

	public RenderContext(String loginServerURL, String pageURL)
	{
		mLoginServerURL = loginServerURL;
		mPageURL = pageURL;
	}

	public String getLoginServerURL()
	{
		return mLoginServerURL;
	}

	public String getPageURL()
	{
		return mPageURL;
	}
}
