/*
 * Runs the URL renderer through the portal host against pages on the test server. It checks what
 * the portlet shows, what request reaches the page server, and which error messages come back. One
 * test instead builds the provider instance, definition and render request by hand and renders
 * twice with one ParentRenderer, to check that nothing from one request carries into the next.
 */
package oracle.portal.provider.v2.render.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.http.ServletProviderUser;
import oracle.portal.provider.v2.http.URLPortletDefinition;
import oracle.portal.provider.v2.http.URLProviderInstance;
import oracle.portal.provider.v2.personalize.PortletReference;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import portal.PortalTestCase;

import org.junit.Test;

public class URLRendererTest extends PortalTestCase
{
	@Test
	public void showsPageWithFooterAndLogsTheSubscriber() throws Exception
	{
		page("/page.html", "<p>Hello</p>");
		// The contentType setting becomes the Content-Type line, and after the page comes a footer
		// holding the portlet title unescaped.
		String out = show("<pageUrl>" + url("/page.html") + "</pageUrl><contentType>text/plain</contentType>");
		// Line endings are folded to \n because println writes the platform's line separator.
		assertEquals("Content-Type: text/plain\n\n<p>Hello</p>\n\n<DIV CLASS=\"PortletFooter\">Web <Page></DIV>\n",
			out.replace("\r\n", "\n"));

		// The show is recorded in a file named after the provider id under the subscription's
		// folder. Its tab-separated line ends with the user, provider id, subscription key, an
		// empty field and the action.
		String log = new String(Files.readAllBytes(new File(repository(), "sub1/urlservices").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.matches(".+\tPUBLIC\turlservices\tsub1\t\tShow Portlet\n"));
	}

	@Test
	public void decodesThePageWithTheRenderersCharSet() throws Exception
	{
		// The page bytes are ISO-8859-1, where é is a single byte that is not valid UTF-8, so é
		// only comes out right if the charSet setting is used to decode.
		mPages.put("/page.html", "caf\u00e9".getBytes(StandardCharsets.ISO_8859_1));
		String out = show("<pageUrl>" + url("/page.html") + "</pageUrl><charSet>ISO-8859-1</charSet>");
		assertTrue(out, out.contains("caf\u00e9"));
	}

	@Test
	public void sendsTheSessionCookie() throws Exception
	{
		page("/page.html", "<p>Hello</p>");
		// The --session argument puts URL_COOKIE into the session, and its value must reach the
		// page server as the Cookie header.
		show("<pageUrl>" + url("/page.html") + "</pageUrl>", "--session", "URL_COOKIE=sid=42");
		assertEquals("sid=42", mLastHeaders.getFirst("Cookie"));
	}

	@Test
	public void sendsBasicAuthentication() throws Exception
	{
		page("/page.html", "<p>Hello</p>");
		run(descriptor("<user>alice</user><password>secret</password>", "public", "public",
			"<pageUrl>" + url("/page.html") + "</pageUrl>"), "show");
		// The page server must receive exactly this Basic Authorization header for the
		// descriptor's user and password.
		assertEquals("Basic YWxpY2U6c2VjcmV0", mLastHeaders.getFirst("Authorization"));
	}

	@Test
	public void navigatesInPlaceThroughTheSubmitForm() throws Exception
	{
		// The links use double, single and no quotes. Each must become a javascript:submitURL call
		// on the absolute link that keeps its quote style and uses the other quote around the
		// script's argument.
		page("/page.html", "<a href=\"next.html\">next</a><a href='a.html' class=\"c\">a</a><a href=b.html class=\"c\">b</a>");
		page("/next.html", "<p>Next</p><img src=\"b.png\">");
		String out = show(htmlPage("<useAuthLinks>true</useAuthLinks>"));
		// The submit form posts back to the instance's pageURL, with an empty hidden pageUrl field
		// to carry the chosen link.
		assertTrue(out, out.contains("ACTION=\"" + url("/portal") + "\""));
		assertTrue(out, out.contains("<INPUT TYPE=\"hidden\" VALUE=\"\" NAME=\"pageUrl\">"));
		assertTrue(out, out.contains("<a href=\"javascript:submitURL('" + url("/next.html") + "');\">"));
		assertTrue(out, out.contains("<a href='javascript:submitURL(\"" + url("/a.html") + "\");' class=\"c\">"));
		assertTrue(out, out.contains("<a href=javascript:submitURL('" + url("/b.html") + "'); class=\"c\">"));

		// the form sends the link back to the portal; the page is shown with its own base
		out = show(htmlPage("<useAuthLinks>true</useAuthLinks>"), "pageUrl=" + url("/next.html"));
		assertTrue(out, out.contains("<p>Next</p><img src=\"" + url("/b.png") + "\">"));

		// a page of another site is not fetched: the portlet's own page is shown
		out = show(htmlPage("<useAuthLinks>true</useAuthLinks>"), "pageUrl=" + url("/next.html").replace("127.0.0.1", "localhost"));
		assertTrue(out, out.contains("submitURL('" + url("/next.html") + "')") && !out.contains("Next"));
	}

	@Test
	public void keepsNoPageOrSubscriptionOfOneRequestForTheNext() throws Exception
	{
		page("/page.html", "<p>Page</p>");
		page("/next.html", "<p>Next</p>");
		// One renderer under one parent serves both renders, as across portal requests.
		URLRenderer renderer = new URLRenderer();
		renderer.setPageUrl(url("/page.html"));
		ParentRenderer parent = new ParentRenderer();
		parent.setShowPage(renderer);
		// The first request has a subscription and a pageUrl parameter. The second has neither and
		// must show the configured page, not the one asked for before.
		assertTrue(render(parent, "sub1", url("/next.html")).contains("<p>Next</p>"));
		assertTrue(render(parent, null, null).contains("<p>Page</p>"));
	}

	// the portal renders its portlet for one request after another with the same renderer
	private String render(ParentRenderer parent, String subscriptionKey, String pageUrl) throws Exception
	{
		// Each call builds a fresh instance, definition and session, so only the renderer is
		// shared between calls.
		URLProviderInstance pi = new URLProviderInstance();
		pi.setProviderId("urlservices");
		pi.setRepositoryPath(mFolder.getRoot().getPath());
		if (subscriptionKey != null)
			pi.setSubscriptionKey(subscriptionKey);
		URLPortletDefinition definition = new URLPortletDefinition();
		definition.setTitle("Web Page");
		Hashtable parameters = new Hashtable();
		if (pageUrl != null)
			parameters.put("pageUrl", pageUrl);
		ProviderSession session = new ProviderSession();
		PortletRenderRequest request = new PortletRenderRequest(new PortletReference(pi, definition), "show", parameters,
			new ServletProviderUser("PUBLIC", session), session);
		parent.render(request);
		// What the render wrote is read back from the request.
		return request.getContent();
	}

	@Test
	public void showsXmlThroughItsStylesheetOrRawWithoutOne() throws Exception
	{
		page("/data.xml", "<?xml version=\"1.0\"?><items><item>one</item></items>");
		page("/style.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"html\" indent=\"no\"/><xsl:template match=\"/items\"><ul><xsl:for-each select=\"item\">"
			+ "<li><xsl:value-of select=\".\"/></li></xsl:for-each></ul></xsl:template></xsl:stylesheet>");
		// The filter element is left open so each case can add a stylesheet or none before closing
		// it.
		String xmlPage = "<pageUrl>" + url("/data.xml") + "</pageUrl><filter class=\"oracle.portal.provider.v2.render.XmlFilter\">";

		String out = show(xmlPage + "<stylesheetUrl>" + url("/style.xsl") + "</stylesheetUrl></filter>");
		assertTrue(out, out.contains("<ul><li>one</li></ul>"));

		// Without a stylesheet, the raw XML markup must still appear in the output.
		out = show(xmlPage + "</filter>");
		assertTrue(out, out.contains("<items><item>one</item></items>"));
	}

	@Test
	public void endsErrorsInItsOwnMessages() throws Exception
	{
		int closedPort;
		// Binding port 0 gets a free port, and closing the socket at once leaves a port that most
		// likely has no listener, so reading from it fails.
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		String unreachable = "http://127.0.0.1:" + closedPort + "/";
		// Each case pairs show settings with the exact PortletException message expected: no
		// pageUrl, a value that is not a URL, a closed port, and a filter that names no
		// ContentFilter class.
		String[][] cases = {
			{"", "Please specify a Valid pageURL value in provider.xml"},
			{"<pageUrl>no url</pageUrl>", "Exception occured while parsing the URL."},
			{"<pageUrl>" + unreachable + "</pageUrl>", "Failed to read contents from : " + unreachable},
			{"<pageUrl>" + url("/") + "</pageUrl><filter>none</filter>", "Object not an instance of ContentFilter."},
		};
		for (String[] c : cases)
		{
			try
			{
				show(c[0]);
				// Reaching fail means the settings were shown without an error.
				fail(c[0]);
			}
			catch (PortletException e)
			{
				assertEquals(c[1], e.getMessage());
			}
		}
	}
}
