package oracle.portal.provider.v2.render.http;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.URLPersonalizationObject;
import oracle.portal.provider.v2.personalize.NameValuePersonalizationObject;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.PortletRendererUtil;

/**
 * The "Edit" phase renderer to customize this component.
 * <p>
 * Renders a simple text field for portlet title customization.
 */
public class URLEditRenderer extends BaseManagedRenderer
{
	public void renderBody(PortletRenderRequest request) throws PortletException
	{
		try
		{
			// Check to see if this parameter is here -- if it is then we were submitted
			String submitParam = request.getParameter(PortletRendererUtil.getEditFormParameter(request));
			NameValuePersonalizationObject nvpo = (URLPersonalizationObject)PortletRendererUtil.getEditData(request);
			if (submitParam != null)
			{
				// We were submitted -- grab the form data and submit it
				nvpo.setPortletTitle(request.getParameter("urlservices_portlet_title"));
				PortletRendererUtil.submitEditData(request, nvpo);
			}
			else
			{
				// We weren't submitted -- so display our form

				PrintWriter out = request.getWriter();
				out.println("<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=5>");
				out.println("<TR><TD NOWRAP>Portlet Title:</TD>");
				out.print(
					"<TD><INPUT TYPE=\"text\" NAME=\"urlservices_portlet_title\" SIZE=\"50\" VALUE=\"" + escapeHtml(String.valueOf(nvpo.getPortletTitle())) + "\"></TD></TR>");
				out.println("</TABLE>");
			}
		} 
		catch (IOException err)
		{
			throw new PortletException(err);
		}
	}

	// Escapes characters that would break out of an HTML attribute value
	private static String escapeHtml(String value)
	{
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
