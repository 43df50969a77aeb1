package oracle.portal.provider.v2.render;

import java.io.IOException;
import java.io.InputStream;

import oracle.portal.provider.v2.PortletException;

/**
 * A filter that turns the content of a URL into what the portlet shows, and writes it to the
 * request.
 */
public interface ContentFilter {

  /**
    * Filter input stream and output as per the conversion requirements.
    * @param request PortletRenderRequest
    * @param httpinputstream content to be filtered
    */
  public void filterContent(PortletRenderRequest request, InputStream httpinputstream)
                        throws IOException, PortletException;
}
