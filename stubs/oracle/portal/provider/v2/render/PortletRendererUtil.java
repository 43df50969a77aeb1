// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.render;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.personalize.NameValuePersonalizationObject;

/**
 * What the portal does for renderers: the portlet's footer, the forms that come back to it, and
 * each user's personalization of it, kept under the provider's repository path.
 */
public class PortletRendererUtil
{
	// name of the edit form's submit button
	public static String getEditFormParameter(PortletRenderRequest request)
	{
		return "_" + request.getProviderInstance().getProviderId() + "_submit";
	}

	public static NameValuePersonalizationObject getEditData(PortletRenderRequest request) throws PortletException
	{
		File f = getEditDataFile(request);
		try
		{
			if (f.exists())
			{
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
				try
				{
					return (NameValuePersonalizationObject)in.readObject();
				}
				finally
				{
					in.close();
				}
			}
			// nothing stored yet: the portlet as the descriptor defines it
			PortletDefinition definition = request.getPortletReference().getPortletDefinition();
			NameValuePersonalizationObject data = (NameValuePersonalizationObject)
				Class.forName(definition.getDataClass()).getDeclaredConstructor().newInstance();
			data.setPortletTitle(definition.getTitle());
			return data;
		}
		catch (Exception e)
		{
			throw new PortletException(e);
		}
	}

	public static void submitEditData(PortletRenderRequest request, NameValuePersonalizationObject data) throws PortletException
	{
		File f = getEditDataFile(request);
		f.getParentFile().mkdirs();
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(data);
			out.close();
		}
		catch (IOException e)
		{
			throw new PortletException(e);
		}
	}

	private static File getEditDataFile(PortletRenderRequest request)
	{
		ProviderInstance pi = request.getProviderInstance();
		return new File(pi.getProviderContext().getRepositoryPath(),
			pi.getProviderId() + "_" + request.getUser().getName() + ".personalization");
	}

	public static void renderPortletFooter(PortletRenderRequest request, PrintWriter out)
	{
		out.println("<DIV CLASS=\"PortletFooter\">" + request.getPortletReference().getPortletDefinition().getTitle() + "</DIV>");
	}

	// the portal page's address, which a portlet's forms are sent to
	public static String htmlFormActionLink(PortletRenderRequest request, int level)
	{
		return request.getRenderContext().getPageURL();
	}

	// the hidden fields that route a form back to this portlet and mode
	public static String htmlFormHiddenFields(PortletRenderRequest request, int level)
	{
		return "<INPUT TYPE=\"hidden\" NAME=\"_provider\" VALUE=\"" + request.getProviderInstance().getProviderId() + "\">\n"
			+ "<INPUT TYPE=\"hidden\" NAME=\"_mode\" VALUE=\"" + request.getMode() + "\">\n";
	}
}
