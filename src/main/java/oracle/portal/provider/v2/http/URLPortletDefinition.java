package oracle.portal.provider.v2.http;

import oracle.portal.provider.v2.PortletDefinition;

/**
 * The URL portlet as the provider descriptor defines it, with its access control.
 */
public class URLPortletDefinition extends PortletDefinition {
  // who may see the portlet (public, registered)
  private String mAccessControl = null;

  public void setAccessControl(String accessControl) {
    mAccessControl = accessControl;
  }

  public String getAccessControl() {
    return mAccessControl;
  }
}
