/*
 * Tests the HtmlFilter in two ways. Whole-page tests serve a page from the test server, run show
 * or run on a generated descriptor, and assert on the printed output. rewritesEachTagInStep calls
 * the filter's rewriting methods directly on short strings. The expected strings keep the exact
 * spacing the filter leaves, such as the double space where an attribute was taken out.
 */
package oracle.portal.provider.v2.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import portal.PortalTestCase;

import org.junit.Test;

public class HtmlFilterTest extends PortalTestCase
{
	@Test
	public void shapesThePage() throws Exception
	{
		// The page's own base tag points at /Docs/, so the relative src, action and background
		// values must resolve against it. The root-relative /top.html must resolve against the
		// test server's address instead.
		page("/page.html", "<html><head><base href=\"http://site.example/Docs/\"></head><body>\n"
			+ "<img src=\"a.png\"> <a href=\"/top.html\">t</a> <form action=\"go\"></form> <td background=\"bg.gif\">\n"
			+ "</body></html>");
		// The trim tags are escaped because they sit inside the descriptor's XML; the output must
		// keep only what lies between the body tags.
		String out = show(htmlPage("<headerTrimTag>&lt;body&gt;</headerTrimTag><footerTrimTag>&lt;/body&gt;</footerTrimTag>"));
		// The output opens with a Content-Type line and a blank line, so the page body starts
		// after the first \n\n.
		String body = out.substring(out.indexOf("\n\n") + 2);
		assertTrue(out, body.startsWith("\n<img src=\"http://site.example/Docs/a.png\"> <a href=\"" + url("/top.html")
			+ "\">t</a> <form action=\"http://site.example/Docs/go\"></form> <td background=\"http://site.example/Docs/bg.gif\">\n\n"));
		// The base tag and the trimmed markup must be gone from the whole output, not only from
		// the body.
		assertFalse(out, out.contains("<base") || out.contains("<html>") || out.contains("</body>"));
	}

	@Test
	public void takesOnThePortalStyle() throws Exception
	{
		page("/page.html", "<style>p{}</style><link rel=\"stylesheet\" href=\"s.css\">"
			+ "<a href=\"a.html\">a</a><table bgcolor=red><tr bgcolor=blue><td><TABLE BGCOLOR=blue Width=\"50%\"><tr><td>x</td></tr></table>");
		String out = show(htmlPage("<usePortalStyle>true</usePortalStyle>"));
		// With the portal style, style and link tags are dropped and links are wrapped in a
		// PortletText2 font. bgcolor gives way to a class: TabBackgroundColor for tables in any
		// case and PortletHeaderColor for rows, leaving a double space where bgcolor stood.
		assertTrue(out, out.contains("\n\n<font class='PortletText2'><a href=\"" + url("/a.html") + "\">a</a></font>"
			+ "<table  class='TabBackgroundColor'><tr  class='PortletHeaderColor'><td>"
			+ "<TABLE  Width=\"50%\" class='TabBackgroundColor'><tr><td>x</td></tr></table>"));
	}

	@Test
	public void opensLinksInANewWindow() throws Exception
	{
		page("/page.html", "<a href=\"a.html\">a</a><a href=\"b.html\" target=\"x\">b</a><a href=\"c.html\">c</a>");
		String out = show(htmlPage("<convertTarget>true</convertTarget>"));
		// Only links without a target get target="_blank"; b.html keeps its own target x.
		assertTrue(out, out.contains("<a href=\"" + url("/a.html") + "\"  target=\"_blank\" >a</a>"
			+ "<a href=\"" + url("/b.html") + "\" target=\"x\">b</a>"
			+ "<a href=\"" + url("/c.html") + "\"  target=\"_blank\" >c</a>"));
	}

	@Test
	public void sendsSiteLinksThroughALogin() throws Exception
	{
		// a.html resolves onto the test server, the page's own site, so it is rewritten; the
		// other.example link must come through unchanged in both runs.
		page("/page.html", "<a href=\"a.html\">a</a> <a href=\"http://other.example/\">o</a>");
		String settings = htmlPage("<convertTarget>true</convertTarget><useAuthLinks>true</useAuthLinks>"
			+ "<redirectUrlFieldName>p_done</redirectUrlFieldName>");

		// With a user and password on the provider instance, the site link carries them right
		// after its ://.
		String out = run(descriptor("<user>alice</user><password>secret</password>", "public", "public", settings), "show");
		assertTrue(out, out.contains("href=\"" + url("/a.html").replace("://", "://alice:secret@") + "\""));
		assertTrue(out, out.contains("href=\"http://other.example/\""));

		// Without credentials, the same settings send the link through the descriptor's /login
		// server as the URL-encoded value of the p_done field.
		out = show(settings);
		String login = url("/login") + "?p_done=" + URLEncoder.encode(url("/a.html"), StandardCharsets.UTF_8);
		assertTrue(out, out.contains("href=\"" + login + "\""));
		assertTrue(out, out.contains("href=\"http://other.example/\""));
	}

	@Test
	public void rewritesEachTagInStep()
	{
		HtmlFilter filter = new HtmlFilter();
		// Both tables lose bgcolor, the nested one as well as the first.
		assertEquals("<table  class='TabBackgroundColor'><tr><td><table  class='TabBackgroundColor'>",
			filter.replaceTableBackground("<table bgcolor=red><tr><td><table bgcolor=blue>", "TabBackgroundColor"));
		// The property is appended only to the link that has no target of its own.
		assertEquals("<a href=\"a.html\" target=\"x\">a</a><a href=\"b.html\" T>b</a>",
			filter.addHrefProperty("<a href=\"a.html\" target=\"x\">a</a><a href=\"b.html\">b</a>", " T"));
		assertEquals("<a href=\"http://h:8000/x.html\">x</a> <a href=\"http://h:8000/y.html\">y</a> "
			+ "<a href=\"http://other.example/dir/z.html\">z</a>",
			filter.replaceTagAttribute("href", "<a href=\"/x.html\">x</a> <a href=\"/y.html\">y</a> <a href=\"z.html\">z</a>",
				"http://other.example/dir/", "http://h:8000"));
		assertEquals("x", filter.removeTag("<style>p{}</style>x", "style"));
	}
}
