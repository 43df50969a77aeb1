package portal;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves pages on 127.0.0.1 and runs the portal host on a descriptor made for them.
 */
public abstract class PortalTestCase
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	protected HttpServer mServer;
	/**
	 * Keys are request paths without a query; values are the exact bytes sent back.
	 */
	protected Map<String, byte[]> mPages = new HashMap<String, byte[]>();
	/**
	 * Each request the server handles overwrites this, so it holds only the latest headers.
	 */
	protected Headers mLastHeaders;

	@Before
	public void startServer() throws IOException
	{
		// Port 0 lets the system choose a free port, which url reads back.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mLastHeaders = exchange.getRequestHeaders();
			// Only the path is looked up, so a query string does not change which page is served.
			byte[] page = mPages.get(exchange.getRequestURI().getPath());
			// An unknown path gets 404 with length -1, meaning no body; a known one gets 200 with
			// its exact byte count.
			exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
			if (page != null)
				exchange.getResponseBody().write(page);
			exchange.close();
		});
		mServer.start();
	}

	@After
	public void stopServer()
	{
		mServer.stop(0);
	}

	protected String url(String path)
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	protected void page(String path, String content)
	{
		// Pages set here are UTF-8; a test needing another encoding puts bytes into mPages
		// directly.
		mPages.put(path, content.getBytes(StandardCharsets.UTF_8));
	}

	protected String repository()
	{
		return new File(mFolder.getRoot(), "repository").getPath();
	}

	// the URL renderer's settings for /page.html through an HtmlFilter with the given settings
	protected String htmlPage(String filterSettings)
	{
		return "<pageUrl>" + url("/page.html") + "</pageUrl><contentType>text/html</contentType>"
			+ "<filter class=\"oracle.portal.provider.v2.render.HtmlFilter\">" + filterSettings + "</filter>";
	}

	protected File descriptor(String instanceSettings, String authorizType, String accessControl, String showSettings)
		throws IOException
	{
		// The escaped title makes the portlet's title Web <Page>. /login and /portal serve nothing
		// unless a test registers them, since they are only addresses the provider writes into
		// pages.
		String xml = "<provider>\n"
			+ "<providerInstance class=\"oracle.portal.provider.v2.http.URLProviderInstance\">"
			+ "<providerId>urlservices</providerId><subscriptionKey>sub1</subscriptionKey>"
			+ "<repositoryPath>" + repository() + "</repositoryPath><debugLevel>0</debugLevel>"
			+ "<loginServerURL>" + url("/login") + "</loginServerURL><pageURL>" + url("/portal") + "</pageURL>"
			+ instanceSettings + "</providerInstance>\n"
			+ "<portlet class=\"oracle.portal.provider.v2.http.URLPortletDefinition\">"
			+ "<title>Web &lt;Page&gt;</title><accessControl>" + accessControl + "</accessControl>"
			+ "<dataClass>oracle.portal.provider.v2.URLPersonalizationObject</dataClass>"
			+ "<securityManager class=\"oracle.portal.provider.v2.security.URLSecurityManager\">"
			+ "<authorizType>" + authorizType + "</authorizType></securityManager>"
			+ "<renderer class=\"oracle.portal.provider.v2.render.http.ParentRenderer\">"
			+ "<showPage class=\"oracle.portal.provider.v2.render.http.URLRenderer\">" + showSettings + "</showPage>"
			+ "<editPage class=\"oracle.portal.provider.v2.render.http.URLEditRenderer\"/>"
			+ "</renderer></portlet>\n</provider>\n";
		// Each call writes a new file, so one test can build several descriptors.
		File f = mFolder.newFile();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	// runs the host on the descriptor and returns what it printed, which must be a success
	protected String run(File descriptor, String mode, String... args) throws Exception
	{
		String[] hostArgs = new String[args.length + 2];
		hostArgs[0] = descriptor.getPath();
		hostArgs[1] = mode;
		System.arraycopy(args, 0, hostArgs, 2, args.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The host must return 0. The stream writes UTF-8 so that the text decodes back unchanged.
		assertEquals(0, PortalHost.run(hostArgs, new PrintStream(out, true, "UTF-8")));
		return out.toString("UTF-8");
	}

	protected String show(String showSettings, String... args) throws Exception
	{
		// Uses public authorization and access control with no instance settings, so only the
		// renderer's settings vary.
		return run(descriptor("", "public", "public", showSettings), "show", args);
	}
}
