// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.render;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.personalize.PortletReference;

/**
 * One request to render a portlet in a mode (show or edit); what the renderer writes is kept
 * for the portal to put on its page.
 */
public class PortletRenderRequest
{
	private PortletReference mReference = null;
	private String mMode = null;
	private Hashtable mParameters = null;
	private ProviderUser mUser = null;
	private ProviderSession mSession = null;
	private String mURLCharSet = null;
	private String mContentType = "text/html";
	private StringWriter mContent = new StringWriter();

	public PortletRenderRequest(PortletReference reference, String mode, Hashtable parameters,
	                            ProviderUser user, ProviderSession session)
	{
		mReference = reference;
		mMode = mode;
		mParameters = parameters;
		mUser = user;
		mSession = session;
	}

	public PortletReference getPortletReference()
	{
		return mReference;
	}

	public ProviderInstance getProviderInstance()
	{
		return mReference.getProviderInstance();
	}

	public String getMode()
	{
		return mMode;
	}

	public String getParameter(String name)
	{
		return (String)mParameters.get(name);
	}

	public ProviderUser getUser()
	{
		return mUser;
	}

	public ProviderSession getSession()
	{
		return mSession;
	}

	public RenderContext getRenderContext()
	{
		ProviderInstance pi = getProviderInstance();
		return new RenderContext(pi.getLoginServerURL(), pi.getPageURL());
	}

	public void setURLCharSet(String charSet)
	{
		mURLCharSet = charSet;
	}

	public String getURLCharSet()
	{
		return mURLCharSet;
	}

	public void setContentType(String type)
	{
		mContentType = type;
	}

	public String getContentType()
	{
		return mContentType;
	}

	public PrintWriter getWriter() throws IOException
	{
		return new PrintWriter(mContent);
	}

	// what the renderer wrote
	public String getContent()
	{
		return mContent.toString();
	}
}
