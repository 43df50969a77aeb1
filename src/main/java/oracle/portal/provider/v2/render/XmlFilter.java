package oracle.portal.provider.v2.render;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.portal.provider.v2.PortletException;
import oracle.portal.provider.v2.utils.UrlServicesUtils;

/**
 * Shows an XML page through its XSL stylesheet.
 */
public class XmlFilter extends BaseContentFilter {

  /**
    * set the URL of the XSL stylesheet.
    * @param pars stylesheet URL
  */
  public void setStylesheetUrl(String pars) {
    mStylesheetUrl = pars;
  }

  /**
    * Transform the XML input stream with the stylesheet and output the result.
    * @param request PortletRenderRequest
    * @param httpinputstream content to be filtered
    */
  public void filterContent(PortletRenderRequest request, InputStream httpinputstream)
                        throws IOException, PortletException {
    int debugLevel = request.getProviderInstance().getProviderContext().getDebugLevel();
    UrlServicesUtils.logMessage("filterContent : Entering XmlFilter filterContent *****************", debugLevel, UrlServicesUtils.BASIC_LOGGING);

    if (mStylesheetUrl == null) {
      throw new IOException("No stylesheet to filter with.");
    }

    StringWriter result = new StringWriter();
    try {
      TransformerFactory.newInstance().newTransformer(new StreamSource(mStylesheetUrl))
        .transform(new StreamSource(httpinputstream), new StreamResult(result));
    } catch (TransformerException e) {
      UrlServicesUtils.logMessage("XmlFilter : Exception while transforming with " + mStylesheetUrl, e, debugLevel);
      throw new PortletException(e);
    }

    renderContents(request, result.toString(), debugLevel, UrlServicesUtils.HTML_CONTENTS_LOGGING);
    UrlServicesUtils.logMessage("XmlFilter: Leaving", debugLevel, UrlServicesUtils.BASIC_LOGGING);
  }

  private String mStylesheetUrl = null;
}
