// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpSession;

import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.ProviderUser;

/**
 * A user who came in over HTTP, with the servlet session of the visit.
 */
public class ServletProviderUser extends ProviderUser
{
	private ProviderSession mSession = null;

	public ServletProviderUser(String name, ProviderSession session)
	{
		super(name);
		mSession = session;
	}

	/**
	 * The visit's session seen as a servlet session; it reads the same attributes.
	 */
	public HttpSession getSession()
	{
		return (HttpSession)Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] {HttpSession.class},
			new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args)
				{
					if (!method.getName().equals("getAttribute"))
						throw new UnsupportedOperationException(method.getName());
					return mSession.getAttribute((String)args[0]);
				}
			});
	}
}
