/*
 * Runs edit mode three times on one descriptor: the form shows the defined title escaped, a submit
 * saves a new title, and the next form shows that title escaped again.
 */
package oracle.portal.provider.v2.render.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import portal.PortalTestCase;

import org.junit.Test;

public class URLEditRendererTest extends PortalTestCase
{
	@Test
	public void retitlesThePortlet() throws Exception
	{
		File descriptor = descriptor("", "public", "public", "");
		String out = run(descriptor, "edit");
		assertTrue(out, out.contains("NAME=\"urlservices_portlet_title\" SIZE=\"50\" VALUE=\"Web &lt;Page&gt;\""));
		assertTrue(out, out.contains("<INPUT TYPE=\"submit\" NAME=\"_urlservices_submit\""));

		// A submit is answered with only the Content-Type header and a blank line, not with the
		// form.
		assertEquals("Content-Type: text/html\n\n",
			run(descriptor, "edit", "urlservices_portlet_title=My \"News\"", "_urlservices_submit=Apply"));

		out = run(descriptor, "edit");
		assertTrue(out, out.contains("VALUE=\"My &quot;News&quot;\""));
	}
}
