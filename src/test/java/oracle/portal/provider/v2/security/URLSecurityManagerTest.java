/*
 * Runs show mode under mixes of the security manager's authorization type and the portlet's access
 * control, and checks the host's exit code, which is 0 when the page is shown. Then it asks a
 * URLSecurityManager directly about a user whose session holds no registration.
 */
package oracle.portal.provider.v2.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.http.ServletProviderUser;
import oracle.portal.provider.v2.http.URLPortletDefinition;
import oracle.portal.provider.v2.http.URLProviderInstance;
import portal.PortalHost;
import portal.PortalTestCase;

import org.junit.Test;

public class URLSecurityManagerTest extends PortalTestCase
{
	private int access(String authorizType, String accessControl, String... args) throws Exception
	{
		page("/page.html", "<p>Hello</p>");
		String[] hostArgs = new String[args.length + 2];
		hostArgs[0] = descriptor("", authorizType, accessControl, "<pageUrl>" + url("/page.html") + "</pageUrl>").getPath();
		hostArgs[1] = "show";
		System.arraycopy(args, 0, hostArgs, 2, args.length);
		// Output is discarded; only the exit code is returned.
		return PortalHost.run(hostArgs, new PrintStream(new ByteArrayOutputStream()));
	}

	@Test
	public void allowsByAuthorizationTypeRegistrationAndAccessControl() throws Exception
	{
		// When both settings are registered, the user is refused unless the session sets
		// registered_user=true; when either one is public, the page is shown.
		assertEquals(1, access("registered", "registered"));
		assertEquals(1, access("registered", "registered", "--session", "registered_user=false"));
		assertEquals(0, access("registered", "registered", "--session", "registered_user=true"));
		assertEquals(0, access("registered", "public"));
		assertEquals(0, access("public", "registered"));

		URLProviderInstance pi = new URLProviderInstance();
		URLPortletDefinition definition = new URLPortletDefinition();
		definition.setAccessControl("registered");
		URLSecurityManager manager = new URLSecurityManager();
		manager.setAuthorizType("registered");
		// A session with no registered_user value is refused, the same as false.
		assertFalse(manager.hasAccess(pi, definition, new ServletProviderUser("bob", new ProviderSession())));
	}
}
