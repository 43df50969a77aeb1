// Stand-in for the portal that loads this provider: the one short program that does the portal's
// part, loading a provider descriptor and making one request to its portlet.
package portal;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.http.ServletProviderUser;
import oracle.portal.provider.v2.personalize.PortletReference;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.PortletRendererUtil;

/**
 * Usage: PortalHost descriptor.xml show|edit [name=value ...] [--user NAME] [--session NAME=VALUE ...]
 * <p>
 * The name=value pairs are the request's parameters; a session value of true or false is a Boolean.
 */
public class PortalHost
{
	public static void main(String[] args) throws Exception
	{
		try
		{
			System.exit(run(args, System.out));
		}
		catch (PortletException e)
		{
			System.err.println("portal: " + e.getMessage());
			System.exit(2);
		}
	}

	public static int run(String[] args, PrintStream out) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("usage: PortalHost descriptor.xml show|edit [name=value ...] [--user NAME] [--session NAME=VALUE ...]");
			return 2;
		}
		ProviderInstance pi = null;
		PortletDefinition definition = null;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0])).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element)n).hasAttribute("class"))
			{
				Object o = make((Element)n);
				if (o instanceof ProviderInstance)
					pi = (ProviderInstance)o;
				else if (o instanceof PortletDefinition)
					definition = (PortletDefinition)o;
			}
		}

		// the portal keeps the provider's repository
		new File(pi.getProviderContext().getRepositoryPath()).mkdirs();

		String mode = args[1];
		String userName = "PUBLIC";
		Hashtable parameters = new Hashtable();
		ProviderSession session = new ProviderSession();
		for (int i = 2; i < args.length; i++)
		{
			if (args[i].equals("--user"))
				userName = args[++i];
			else if (args[i].equals("--session"))
			{
				String[] nv = args[++i].split("=", 2);
				boolean flag = nv[1].equals("true") || nv[1].equals("false");
				session.setAttribute(nv[0], flag ? (Object)Boolean.valueOf(nv[1]) : nv[1]);
			}
			else
			{
				String[] nv = args[i].split("=", 2);
				parameters.put(nv[0], nv[1]);
			}
		}
		ServletProviderUser user = new ServletProviderUser(userName, session);
		PortletReference reference = new PortletReference(pi, definition);

		if (!definition.getSecurityManager().hasAccess(reference, user))
		{
			System.err.println("portal: " + userName + " may not see this portlet");
			return 1;
		}

		PortletRenderRequest request = new PortletRenderRequest(reference, mode, parameters, user, session);
		definition.getRenderer().render(request);
		String body = request.getContent();
		if (mode.equals("edit") && body.length() > 0)
		{
			body = "<FORM METHOD=\"POST\" ACTION=\"" + PortletRendererUtil.htmlFormActionLink(request, 0) + "\">\n"
				+ PortletRendererUtil.htmlFormHiddenFields(request, 0) + body
				+ "<INPUT TYPE=\"submit\" NAME=\"" + PortletRendererUtil.getEditFormParameter(request) + "\" VALUE=\"Apply\">\n</FORM>\n";
		}
		out.print("Content-Type: " + request.getContentType() + "\n\n" + body);
		out.flush();
		return 0;
	}

	// An element with a class attribute is made with the class's no-argument constructor, and each
	// child element goes to the setter of its name, as text or as the object its class makes.
	private static Object make(Element e) throws Exception
	{
		Object o = Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
			{
				Element child = (Element)n;
				set(o, child.getTagName(), child.hasAttribute("class") ? make(child) : child.getTextContent().trim());
			}
		}
		return o;
	}

	private static void set(Object o, String name, Object value) throws Exception
	{
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : o.getClass().getMethods())
		{
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1)
			{
				if (m.getParameterTypes()[0] == int.class)
					value = Integer.valueOf((String)value);
				try
				{
					m.invoke(o, value);
				}
				catch (InvocationTargetException ite)
				{
					throw (Exception)ite.getCause();
				}
				return;
			}
		}
		throw new NoSuchMethodException(o.getClass().getName() + "." + setter);
	}
}
