/*
 * Fetches the page at a configured URL and writes it into a portlet response, either through a
 * content filter or as raw text followed by the portlet footer. renderBody drives each render: it
 * sets the filter's base href from the page URL, and may switch to a same-site pageUrl sent with
 * the request. When a subscription exists it appends an access line to a file under the repository
 * path. It then opens the page with getURLStream and passes the stream to the filter, or to
 * convertStreamToStringBuffer and renderContents. Configuration arrives through the setters, while
 * debugLevel, ht and the subscriber file fields are overwritten on every render.
 */
package oracle.portal.provider.v2.render.http;

import HTTPClient.HttpURLConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Hashtable;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.PortletNotFoundException;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.ProviderSession;
import oracle.portal.provider.v2.ProviderSubscription;
import oracle.portal.provider.v2.http.URLProviderInstance;
import oracle.portal.provider.v2.render.ContentFilter;
import oracle.portal.provider.v2.render.HtmlFilter;
import oracle.portal.provider.v2.render.PortletRenderRequest;
import oracle.portal.provider.v2.render.PortletRendererUtil;
import oracle.portal.provider.v2.render.XmlFilter;
import oracle.portal.provider.v2.security.AccessControlException;
import oracle.portal.provider.v2.security.URLAuthenticator;
import oracle.portal.provider.v2.utils.UrlServicesUtils;

/** Processes a given Content URL and takes care of the following
 *  1. Retrieves the Content
 *  2. Applies filters if filter is specified.
 *  3. Gets authentication string if authentication is used to enter the website.
 *  
 */	
public class URLRenderer extends BaseManagedRenderer
{
	
 	/**
 	 * Configured target page; its scheme-and-host prefix decides which in-place navigation URLs
 	 * renderBody accepts, and renderBody throws if this is unset.
 	 */
 	private String pageUrl			= null;
 	private String contentType		= null;
	private String redirectUrlFieldName = null;
	/**
	 * setFilter only ever stores an HtmlFilter or an XmlFilter here; when this is null, renderBody
	 * buffers the page and renders it unfiltered.
	 */
	private ContentFilter filter	= null;
	/**
	 * Refreshed from the provider context at the start of each renderBody, then passed to every
	 * logMessage call.
	 */
	private int debugLevel			= 0;
	private String subscriberID 	= null;
	private String subscriberMapFilePath = null;
	private File subscriberFile 	= null;
	private FileWriter fileWriter  	= null;
	/**
	 * Access record rebuilt on each render that has a subscription; storeSubscriberInfo reads its
	 * Timestamp, username, ProviderId, portletID and status keys.
	 */
	private Hashtable ht			= null;
	private File providerFolder 	= null;
	/**
	 * When null, getCharSet falls back to the parent's character set.
	 */
	private String mCharacterEncoding = null;
	private String filterType 		= null;

	// The session's cookie and the Basic authorization are set on each request by hand;
	// HTTPClient's own cookie and authorization modules would take those headers out again.
	static {
		try {
			HTTPClient.HTTPConnection.removeDefaultModule(Class.forName("HTTPClient.CookieModule"));
			HTTPClient.HTTPConnection.removeDefaultModule(Class.forName("HTTPClient.AuthorizationModule"));
		} catch (ClassNotFoundException e) {
			// Both removals share one try, so a failed lookup of the cookie module also skips the
			// authorization module removal; the failure is only logged.
			UrlServicesUtils.logMessage("URLRenderer : HTTPClient module not found ", e, UrlServicesUtils.BASIC_LOGGING);
		}
	}
	/**
	 * Constructor for URLRenderer.
	 */
	public URLRenderer()        
	{
		super();
	}
		
	//Main Method or main processing function which coordinates all other child functions.
	//All parsing and extracting of values from the URL etc is done in this function.
	public void renderBody(PortletRenderRequest request)
		throws PortletException, AccessControlException
	{ 
	  if (getBaseHref() == null && getPageUrl() != null) {
	    setBaseHref(parseBaseHref(getPageUrl()));
	  }
	  // Check for a new URL from the in-place navigation form and if it
	  // is on the site of pageUrl, show it for this request only
	  String showUrl = getPageUrl();
	  if (request.getParameter("pageUrl") != null && getPageUrl() != null
	      && parseBaseHref(request.getParameter("pageUrl")).equals(parseBaseHref(getPageUrl()))) {
	    showUrl = request.getParameter("pageUrl");
        setBaseHref(parseBaseHref(request.getParameter("pageUrl")));  }
       
    	InputStream urlStream = null;
    	
	   	ProviderInstance pi = request.getProviderInstance();
	    debugLevel = request.getProviderInstance().getProviderContext().getDebugLevel();
	    UrlServicesUtils.logMessage("renderBody : Entering render ********************************",debugLevel,UrlServicesUtils.BASIC_LOGGING);
	    UrlServicesUtils.logMessage("renderBody : DebugLevel = " + debugLevel,debugLevel);
	    UrlServicesUtils.logMessage("URLPageRenderer:renderBody -- getProviderRepositoryPath() --" + pi.getProviderContext().getRepositoryPath(),debugLevel);
	    String runAsUser = request.getUser().getName();
        ProviderSubscription portletConfigObject = pi.getSubscription();
        // Reset on every call so that a subscription key from an earlier render cannot cause a
        // record to be logged when this request has no subscription.
        subscriberID = null;
        if(portletConfigObject != null){
            subscriberID = portletConfigObject.getSubscriptionKey();
            UrlServicesUtils.logMessage("URLPageRenderer:renderBody -- subscriberID -- "+ subscriberID ,debugLevel);
       }
	   // One line per render is appended to the file
	   // <repositoryPath>/<subscriptionKey>/<providerId>; for example, repository "/repo", key
	   // "S1" and provider id "P7" give "/repo/S1/P7".
	   if(subscriberID != null){
		     ht = new Hashtable();
	   		 ht.put("Timestamp",Calendar.getInstance().getTime().toString());
	   		 ht.put("username",runAsUser);
	   		 ht.put("ProviderId",pi.getProviderId());
	   		 ht.put("portletID",pi.getSubscription().getSubscriptionKey());
	   		 ht.put("status", "Show Portlet");
	   	
	         UrlServicesUtils.logMessage("URLPageRenderer:renderBody -- ht contains -- "+ ht ,debugLevel);
	   		 subscriberMapFilePath = pi.getProviderContext().getRepositoryPath() + File.separatorChar + subscriberID;
	    	  //Creating Folder within repository path folder
	   		 providerFolder = new File(subscriberMapFilePath);
	    	 // mkdir creates only the last directory level, so the repository path must already
	    	 // exist; if it does not, the write fails and storeSubscriberInfo only logs the error.
	    	 if(!providerFolder.exists())
	   		   providerFolder.mkdir();
	         
	         subscriberFile = new File(providerFolder.toString()+ File.separator + pi.getProviderId());
	 	  	 UrlServicesUtils.logMessage("URLPageRenderer:renderBody -- subscriberFile -- "+subscriberFile.toString(),debugLevel);
	 	   	
	 	 	// call storeSubscriberInfo
	 	 	storeSubscriberInfo(request,subscriberFile,ht);
	   	}

	    request.getSession();
    	 
		StringBuffer html			= new StringBuffer();

		//First Check the Page Url
		if (showUrl == null || showUrl.length() == 0) {
		  // showUrl can be null only when pageUrl is unset, because a request pageUrl is accepted
		  // only alongside a non-null pageUrl; by this point the subscriber record has already
		  // been written.
		  UrlServicesUtils.logMessage ("Please specify a valid pageURL in provider.xml",debugLevel);
		  throw new AccessControlException("Please specify a Valid pageURL value in provider.xml");
		}
		
		// GetStream of Content	
		urlStream = getURLStream(request,showUrl);	
		UrlServicesUtils.logMessage("UrlStream received = " + urlStream, debugLevel);
		StringBuffer resultBuffer; 
		try
        {
			UrlServicesUtils.logMessage("renderBody: Before checking for filtertype: ", debugLevel);
			
			// With a filter, the filter writes the response from the stream itself; without one,
			// the whole body is buffered as text and written with the footer by renderContents.
			if(filter != null){
				if(urlStream == null)
				{
					UrlServicesUtils.logMessage("renderBody: Could not find URL Content.",debugLevel);
					throw new AccessControlException("Could not find URL Content.");
				}
				UrlServicesUtils.logMessage("renderBody:filtertype is not null ",debugLevel);
				try{
					filter.filterContent(request,urlStream);
				}catch(IOException ioe){
					// If filtering fails, the same stream is read again through
					// convertStreamToStringBuffer and rendered unfiltered.
					UrlServicesUtils.logMessage("renderBody : Exception occured while filtering the URL Content.",debugLevel);
					//get direct content without applying filters
				    resultBuffer = convertStreamToStringBuffer(request,urlStream,debugLevel);
			    	if(resultBuffer!=null){
			    		urlStream.close();
			    		html.append(resultBuffer);
			    	}else{
			    		UrlServicesUtils.logMessage("renderBody : Exception while reading from  input stream.",debugLevel);
			    		urlStream.close();
				   		throw new AccessControlException("renderBody : Exception while reading from  input stream.");
			    	}	
					UrlServicesUtils.logMessage("********renderBody: Before  calling render contents from  catch block ********",debugLevel);
			    	renderContents(request,html.toString(),debugLevel,UrlServicesUtils.HTML_CONTENTS_LOGGING);
				}
				UrlServicesUtils.logMessage("renderBody:After succesful  completion of filtering:",debugLevel);
			}	
			else{
				UrlServicesUtils.logMessage("renderBody: No filter is being used ",debugLevel);
			    resultBuffer = convertStreamToStringBuffer(request,urlStream,debugLevel);
		    	// A null buffer means the read failed; the stream is closed before the exception
		    	// is thrown.
		    	if(resultBuffer!=null){
		    		urlStream.close();
		    		html.append(resultBuffer);
		    	}else{
		    		UrlServicesUtils.logMessage("renderBody : Exception while  reading from input stream.",debugLevel);
			   		urlStream.close();
			   		throw new AccessControlException("Exception while reading  from input stream.");
		    	}		    	
				UrlServicesUtils.logMessage("renderBody:Before calling render  contents",debugLevel);
				renderContents(request,html.toString(),debugLevel,UrlServicesUtils.HTML_CONTENTS_LOGGING);
			}	
			
	   	}catch(Exception e) {
	   		// Every exception from the block, including an AccessControlException thrown inside
	   		// it, is wrapped in a new AccessControlException whose message carries the original's
	   		// text.
	   		UrlServicesUtils.logMessage("renderBody: Generic Exception occured  in Renderer" ,e,debugLevel);
	   		throw new AccessControlException("renderBody: Generic Exception" + " occured in Renderer"+ e);
	   	}	 
	   	UrlServicesUtils.logMessage("renderBody:Before Leaving UrlPageRenderer",debugLevel,UrlServicesUtils.BASIC_LOGGING);
	}
	
	//Gets the Input Stream.
	private InputStream getURLStream(PortletRenderRequest request, String UrlName)throws AccessControlException
	{
		UrlServicesUtils.logMessage("getURLStream Inside" ,debugLevel,UrlServicesUtils.BASIC_LOGGING);
		
		String CookieValue = null;
		
		URL url = null;
		
		// The session provides the cookie that the unauthenticated path forwards to the target
		// site.
		ProviderSession session = request.getSession();
		UrlServicesUtils.logMessage("getURLStream:Session = " + session,debugLevel);
		
		InputStream urlStream  	= null;
	
		// A null or empty UrlName returns null without connecting; renderBody never passes one,
		// because it rejects an empty showUrl first.
		if(UrlName!= null && UrlName.length() > 0)
		{
			UrlServicesUtils.logMessage("getURLStream : Content URL Specified = " + UrlName,debugLevel);
			try{
				url = new URL(UrlName);		
			}catch(MalformedURLException mue)
			{
				UrlServicesUtils.logMessage("getURLStream : Exception occured while parsing the URL.",debugLevel);
				throw new AccessControlException("Exception occured while parsing the URL.");
			} 
		    UrlServicesUtils.logMessage("getURLStream : URL Constructed  = " + url,debugLevel);
		   	// Casts to URLProviderInstance, so any other provider instance type throws
		   	// ClassCastException here.
		   	URLAuthenticator authenticator =  ((URLProviderInstance)request.getProviderInstance()).getAuthenticator();
		   	UrlServicesUtils.logMessage("URLAuthenticator = " + authenticator, debugLevel);
			HTTPClient.HttpURLConnection htpClientConn = null;
			// Two request paths. With an authenticator, the request sends "Basic " plus its auth
			// string and is opened at once, without the redirect or cookie settings. Without one,
			// the request follows redirects and forwards the session cookie; the static block
			// keeps HTTPClient from removing either header.
			if(authenticator != null){
				try{
					// basic authentication with the provider's authenticator
					htpClientConn =  new HTTPClient.HttpURLConnection(url);
					htpClientConn.setRequestProperty("Authorization","Basic " + authenticator.getAuthString());
					urlStream = htpClientConn.getInputStream();		
				}	
				catch(IOException IOE){
					UrlServicesUtils.logMessage("getURLStream: Failed to open a  connection to - " + url ,debugLevel);
					throw new AccessControlException("Couldn't connect to the URL : "+ url);
				}
			}
			else{	
				try{
	  					  // A failure to construct the connection is turned into an
	  					  // AccessControlException naming the URL.
	  					  htpClientConn =  new HttpURLConnection(url);
				}catch(IOException IOE){
					UrlServicesUtils.logMessage("getURLStream: Failed to open a connection to - " + url ,debugLevel);
					throw new AccessControlException("Couldn't connect to the URL : "+ url);
				}
				UrlServicesUtils.logMessage("getURLStream : HttpURLConnect is   = " + htpClientConn,debugLevel);
	           	htpClientConn.setDoInput(true);
		    	UrlServicesUtils.logMessage("getURLStream : After doInput and doOutput",debugLevel);
	       	
		    	UrlServicesUtils.logMessage("getURLStream : After Connect",debugLevel);
				UrlServicesUtils.logMessage("getURLStream:After open connection ",debugLevel);
	       
		    	htpClientConn.setInstanceFollowRedirects(true);
		   		UrlServicesUtils.logMessage("getURLStream: Null check for session" ,debugLevel);	
				// A null session means no cookie header is sent.
				if (session != null) {
					CookieValue = (String)session.getAttribute(UrlServicesUtils.COOKIE_NAME_CONST);
						UrlServicesUtils.logMessage("getURLStream:Session storage is not null and having value" + CookieValue ,debugLevel);
				}
				UrlServicesUtils.logMessage("getURLStream: Check for Cookies != null" ,debugLevel);
				// The stored value is sent verbatim as the cookie header, and only when it is
				// non-empty.
				if(CookieValue!=null && CookieValue.length()>0){
					htpClientConn.setRequestProperty("cookie",CookieValue);	
				}
				else{
					UrlServicesUtils.logMessage("getURLStream: No cookies found in servlet session." + urlStream ,debugLevel);
				}
		    	UrlServicesUtils.logMessage("getURLStream: Before getInputStream" ,debugLevel);
				
				try{
					// getInputStream sends the request, so every setting above must be applied
					// before this call.
					urlStream = htpClientConn.getInputStream();	
				}catch(IOException IOE){
					UrlServicesUtils.logMessage("getURLStream: Failed to get Input Stream from URL : " + url ,debugLevel);		
					throw new AccessControlException("Failed to read contents from : "+ url);
				}
			}
				UrlServicesUtils.logMessage("getURLStream: After getInputStream" + urlStream ,debugLevel);
		}		
		UrlServicesUtils.logMessage("getUrlStream: Before returning Input Stream" ,debugLevel);
		return urlStream;
	}
	
	public void setPageUrl(String value)
	{
		pageUrl = value;
	}
	
	public String getPageUrl()
	{
		return pageUrl;
	}
	
	public void setContentType(String value)
	{
	    contentType = value;
	}
	
	public String getContentType()
	{
		return contentType;
	}
		
	/**
	 * A non-ContentFilter value, including null, throws PortletException. A ContentFilter that is
	 * neither an HtmlFilter nor an XmlFilter is silently ignored, leaving the previous filter in
	 * place.
	 */
	public void setFilter(Object value) throws PortletException
	{
		if(value instanceof ContentFilter){
		  	if(value instanceof HtmlFilter)
				filter = (HtmlFilter)value;
			else if(value instanceof XmlFilter)
				filter = (XmlFilter)value;
		}else{ 
			throw new PortletException("Object not an instance of ContentFilter.");
		}	
	}
		
	public ContentFilter getFilter()
	{
		return filter;
	}
	
	/**
	 * Stores the Subscriber Information into a text file for persistence storage..
	 * @param request
	 * @param f
	 */
	private void storeSubscriberInfo(PortletRenderRequest request, File f,Hashtable ht)
	{
		// Opens the file in append mode, so each render adds one line: for example
		// "<time>\tuser1\tP7\tS1\t\tShow Portlet\n". A missing key or an I/O error is caught and
		// only logged, so rendering goes on.
		try {
			fileWriter = new FileWriter (f.toString(),true);
			fileWriter.write(ht.get("Timestamp").toString()+"\t");
			fileWriter.write(ht.get("username").toString()+"\t");
			fileWriter.write(ht.get("ProviderId").toString()+"\t");
			fileWriter.write(ht.get("portletID").toString()+"\t\t");
			fileWriter.write(ht.get("status").toString());
			fileWriter.write("\n");
		}catch(Exception e){
			UrlServicesUtils.logMessage("storeSubscriberInfo :storeDetails:Exception " + e,debugLevel);
		}finally{
			try {
				if (fileWriter != null) {fileWriter.close();}
			} catch (IOException e) {} // ignore closing exceptions
		}
	}
	
	//..for rendering the contents
  	protected void renderContents(PortletRenderRequest request,String renderString,int debugLevel,int messageLevel) throws IOException
  	{
    	// Writes the text and then the footer, then closes the writer, so nothing more can be
    	// added to the response afterwards.
    	PrintWriter out = request.getWriter();
    	// The full page text is logged only at the HTML_CONTENTS_LOGGING message level.
    	UrlServicesUtils.logMessage("******************renderContents:Contents to be rendered *********** ",debugLevel,messageLevel);
    	UrlServicesUtils.logMessage(renderString, debugLevel,messageLevel);
    	UrlServicesUtils.logMessage("render: Before rendering body of portlet",debugLevel);
    	out.println(renderString);

    	PortletRendererUtil.renderPortletFooter(request, out);
    	out.close();
    }

   // For converting an Input Stream into String Buffer
	private StringBuffer convertStreamToStringBuffer(PortletRenderRequest request,
    												InputStream urlStream, 
    												int debugLevel) {

 // Decodes the stream with request.getURLCharSet() and appends the platform line separator after
 // each line. For example, "a\r\nb" becomes "a"+sep+"b"+sep, so the original line endings are
 // replaced and a separator always ends non-empty content. Returns null on an IOException; closing
 // the reader also closes urlStream.
 BufferedReader reader = null; 
 StringBuffer contents = new StringBuffer();
   	
 try {
     String line;
     UrlServicesUtils.logMessage("ConvertStreamToStringBuffer: Inside",debugLevel,UrlServicesUtils.BASIC_LOGGING);
	UrlServicesUtils.logMessage("Character encoding = " + request.getURLCharSet(),debugLevel);
			
	reader = new BufferedReader(new InputStreamReader(urlStream, request.getURLCharSet()));
     while((line = reader.readLine()) != null) { // read entire document as a series of lines
		contents.append(line); // add document to a growing string buffer
		contents.append(System.getProperty("line.separator")); // add a newline to each new chunk
		}
	UrlServicesUtils.logMessage("ConvertStreamToStringBuffer:Before close", debugLevel);
	
 } catch (IOException e) {
     UrlServicesUtils.logMessage("ConvertStreamToString: IOException  In converting stream to  StringBuffer", e, debugLevel);
     return null;
   } finally {
	 try {
			   if (reader != null) {reader.close();}
		} catch (IOException e) {} // ignore closing exceptions
   }
		UrlServicesUtils.logMessage("ConvertStreamToStringBuffer: Leaving",debugLevel,UrlServicesUtils.BASIC_LOGGING);
 	return contents;
	}   

//If any kind of internet connection is being used through some proxy server then
	// use this method to set the proxy.
	// it is done by adding the following system proeprties to system.
	//http.proxyHost --> http host
	//http.proxyPort --> proxy port
	//http.proxySet  --> boolean 'true'
	@SuppressWarnings("unused")
	private void setProxy(String proxyHost, String proxyPort)
	{
		// These are JVM-wide system properties, so they affect every connection in the process
		// that reads them, not just this renderer's.
		System.setProperty("http.proxyHost",proxyHost);
		System.setProperty("http.proxyPort",proxyPort);
		System.setProperty("http.proxySet", "true");
	}
	
	//////////////////// URL Character set ////////////////
	public void setCharSet(String charSet)
  	{      
			mCharacterEncoding = charSet;       
	}        
	
	public String getCharSet()
  	{              
		// Returns the configured encoding, or the parent's character set when none was set.
		if(mCharacterEncoding == null)            
			return super.mParent.getCharSet();               
			else           
				return mCharacterEncoding;      
	}           
	
	////////////////////////////////////////////////////////////////////////
	
	public boolean prepareResponse(PortletRenderRequest request) throws PortletException, PortletNotFoundException
	{
	  // Calls the superclass first and returns its result unchanged; the configured contentType is
	  // copied onto the request each time.
	  boolean result = super.prepareResponse(request);
	  // Set the contentType on the request
	  request.setContentType(getContentType());
	  return result;
	}
	
	// Returns the scheme and host part of a URL, up to the first path slash
	private String parseBaseHref(String urlLoc)
	{
	  int doubleSlash = urlLoc.indexOf("://");
	  if (doubleSlash != -1)
	  {
	    int firstSlashAfterDoubleSlash = urlLoc.indexOf("/", doubleSlash + 3);
	    if (firstSlashAfterDoubleSlash == -1)
	    {
	      return urlLoc;
	    } 
	    else
	    {
	      return urlLoc.substring(0, firstSlashAfterDoubleSlash);      
      } 
	  } 
	  else
	  {
	    int firstSlashAfterDoubleSlash = urlLoc.indexOf("/");
	    if (firstSlashAfterDoubleSlash == -1)
	    {
	      return urlLoc;
	    } 
	    else
	    {
	      return urlLoc.substring(0, firstSlashAfterDoubleSlash);      
      } 
	  } 
	}
	
  private void setBaseHref(String s) {
    // The same value is set as both the base href and the secure base href of an HtmlFilter.
    if (filter != null && filter instanceof HtmlFilter) {
      ((HtmlFilter)filter).setBaseHRef(s); 
      ((HtmlFilter)filter).setSecBaseHRef(s);
    }
  }
	
	private String getBaseHref() {
	  // Returns null for an XmlFilter or when there is no filter, so renderBody's first step then
	  // leaves the base href unset.
	  if (filter != null && filter instanceof HtmlFilter) {
	    return ((HtmlFilter)filter).getBaseHRef();
	  }
	  return null;
	}
	
	/**
	 * Stored and returned as is; renderBody picks its path from filter, not from this value.
	 */
	public void setFilterType(String value)
	{
	    filterType = value;
	}
	
	public String getFilterType()
	{
		return filterType;
	}
    
}
