package oracle.portal.provider.v2.render;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import oracle.portal.provider.v2.utils.UrlServicesUtils;

/**
 * The settings and the steps that the content filters share: writing the filtered page into the
 * portlet, and sending the page's links through a login.
 */
public abstract class BaseContentFilter implements ContentFilter {

  public void setUsePortalStyle(String pars) {
    mUsePortalStyle = pars;
  }

  public String getUsePortalStyle() {
    return mUsePortalStyle;
  }

  public void setUseAuthLinks(String pars) {
    mUseAuthLinks = pars;
  }

  public String getUseAuthLinks() {
    return mUseAuthLinks;
  }

  public void setRedirectUrlFieldName(String pars) {
    mRedirectUrlFieldName = pars;
  }

  public String getRedirectUrlFieldName() {
    return mRedirectUrlFieldName;
  }

  public void setBaseHRef(String pars) {
    mBaseHRef = pars;
  }

  public String getBaseHRef() {
    return mBaseHRef;
  }

  public void setSecBaseHRef(String pars) {
    mSecBaseHRef = pars;
  }

  public String getSecBaseHRef() {
    return mSecBaseHRef;
  }

  //..for rendering the contents
  protected void renderContents(PortletRenderRequest request, String renderString, int debugLevel, int messageLevel)
      throws IOException {
    PrintWriter out = request.getWriter();
    UrlServicesUtils.logMessage("******************renderContents:Contents to be rendered *********** ", debugLevel, messageLevel);
    UrlServicesUtils.logMessage(renderString, debugLevel, messageLevel);
    UrlServicesUtils.logMessage("render: Before rendering body of portlet", debugLevel);
    out.println(renderString);

    PortletRendererUtil.renderPortletFooter(request, out);
    out.close();
  }

  /**
   * Puts the user and password into each link to the page's own site, so that the browser
   * opens it logged in.
   * @param html page contents, with absolute links
   * @param userInfo "user:password@"
   * @return String converted page
   */
  protected String authenticateBasicLoginLinks(String html, String userInfo, int debugLevel) {
    UrlServicesUtils.logMessage("authenticateBasicLoginLinks : Inside", debugLevel, UrlServicesUtils.BASIC_LOGGING);
    return rewriteSiteLinks(html, userInfo, null, null);
  }

  /**
   * Sends each link to the page's own site through the portal's login server, which logs the
   * user in and then redirects to the link.
   * @param loginServerURL the portal's login server
   * @param html page contents, with absolute links
   * @param redirectUrlFieldName name of the login server's parameter for the link
   * @return String converted page
   */
  protected String authenticateFormLoginLinks(String loginServerURL, String html, String redirectUrlFieldName,
                                              int debugLevel) {
    UrlServicesUtils.logMessage("authenticateFormLoginLinks : Login server = " + loginServerURL, debugLevel, UrlServicesUtils.BASIC_LOGGING);
    return rewriteSiteLinks(html, null, loginServerURL, redirectUrlFieldName);
  }

  // With userInfo, puts it after the "://" of each link into the site; else sends the link
  // through the login server.
  private String rewriteSiteLinks(String html, String userInfo, String loginServerURL, String redirectUrlFieldName) {
    StringBuffer page = new StringBuffer(html);
    int offset = 0;
    while ((offset = page.toString().toLowerCase().indexOf(UrlServicesUtils.HREF_LOWERCASE, offset)) != -1) {
      int valueIdx = offset + UrlServicesUtils.HREF_LOWERCASE.length();
      while (valueIdx < page.length() && (page.charAt(valueIdx) == '\"' || page.charAt(valueIdx) == '\'')) {
        valueIdx++;
      }
      int valueEnd = valueIdx;
      while (valueEnd < page.length() && " \"'>".indexOf(page.charAt(valueEnd)) == -1) {
        valueEnd++;
      }
      String link = page.substring(valueIdx, valueEnd);
      if (isSiteLink(link, getBaseHRef()) || isSiteLink(link, getSecBaseHRef())) {
        if (userInfo != null) {
          int hostIdx = link.indexOf("://") + 3;
          link = link.substring(0, hostIdx) + userInfo + link.substring(hostIdx);
        } else {
          link = loginServerURL + "?" + redirectUrlFieldName + "=" + URLEncoder.encode(link, StandardCharsets.UTF_8);
        }
        page.replace(valueIdx, valueEnd, link);
      }
      offset = valueIdx + link.length();
    }
    return page.toString();
  }

  private static boolean isSiteLink(String link, String base) {
    return base != null && link.indexOf("://") != -1 && link.regionMatches(true, 0, base, 0, base.length());
  }

  private String mUsePortalStyle = null;
  private String mUseAuthLinks = null;
  private String mRedirectUrlFieldName = null;
  private String mBaseHRef = null;
  private String mSecBaseHRef = null;
}
