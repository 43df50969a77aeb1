package oracle.portal.provider.v2.security;

import javax.servlet.http.HttpSession;

import oracle.portal.provider.v2.PortletDefinition;
import oracle.portal.provider.v2.PortletNotFoundException;
import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.ProviderUser;
import oracle.portal.provider.v2.http.ServletProviderUser;
import oracle.portal.provider.v2.http.URLPortletDefinition;
import oracle.portal.provider.v2.personalize.PortletReference;
import oracle.portal.provider.v2.utils.UrlServicesUtils;

/**
 * This class provides the implementation of PortletSecurityManager for the URLProvider.
 *
 * @see PortletSecurityManager
 */
public class URLSecurityManager extends PortletSecurityManager {
  // contains the type of authorization (public, registered)
  private String mAuthorizType = null;

  /**
   * sets the authorize type
   * @param authType The authorize type
   */
  public void setAuthorizType(String authType) {
    mAuthorizType = authType;
  }

  /**
   * Retrieves the authorize type
   * @return mAuthorizType Authorize type.
   */
  public String getAuthorizType() {
    return mAuthorizType;
  }

  /**
   * Checks to see if the user has access to the passed portlet
   *
   * @param pi The provider instance
   * @param portletdef The portletdefinition contains the portlets'
   * configuration parameter values
   * @param user The provider single sign-on user accessing the
   * provider
   *
   * @return  "true"  if the user has access to the portlet.
   *      "false" if the user does not have access to the portlet.
   */
  public boolean hasAccess(ProviderInstance pi, PortletDefinition portletdef, ProviderUser user) {

    int logLevel = pi.getProviderContext().getDebugLevel();
    UrlServicesUtils.logMessage("Entering URLSecurityManager hasAccess(Portlet,ProviderUser --", logLevel, UrlServicesUtils.BASIC_LOGGING);

    boolean canAccess = true;

    // setAuthorizType must be called before this; a null type throws NullPointerException here.
    // Any type other than "registered" leaves canAccess true, so every user is let through.
    if (getAuthorizType().equals(UrlServicesUtils.REGISTERED_AUTHTYPE)) {
      // Under registered authorization, user must be a ServletProviderUser and portletdef a
      // URLPortletDefinition, or the casts throw ClassCastException.
      ServletProviderUser servletUser = (ServletProviderUser)user;


      String access_control = ((URLPortletDefinition)portletdef).getAccessControl();
      UrlServicesUtils.logMessage("hasAccess : Access Control = " + access_control, logLevel);

      HttpSession session = servletUser.getSession();
      // The session attribute must hold a Boolean. A missing attribute counts as not registered.
      Boolean registeredFlag = (Boolean)session.getAttribute(UrlServicesUtils.REGISTERED_FLAG);
      if (registeredFlag == null)
        registeredFlag = Boolean.FALSE;

      UrlServicesUtils.logMessage("URLSecurityManager:hasAccess(Portlet).Register user servlet session value :" + registeredFlag,
                                  logLevel);

      // Registered users get access whatever the portlet's access control says.
      if (registeredFlag.booleanValue() == true) { //true meaning is registered user
        UrlServicesUtils.logMessage("URLSecurityManager:hasAccess (Portlet). registered user.  Returning true.", logLevel);
        canAccess = true;
      } else if (access_control.equals(UrlServicesUtils.PUBLIC_PORTLET)) {
        UrlServicesUtils.logMessage("URLSecurityManager:hasAccess (Portlet). non-registered user & public access control.  Returning true",
                                    logLevel);
        canAccess = true;
      } else {
        UrlServicesUtils.logMessage("URLSecurityManager:hasAccess(Portlet). non-registered user & registered access control. Returning false.",
                                    logLevel);
        canAccess = false;
      }
    }
    UrlServicesUtils.logMessage("URLSecurityManager:hasAccess(Portlet). Auhtorize Type Is non registered, Returning" + canAccess,
                                logLevel);
    return canAccess;
  }

  /**
   * Checks to determine whether a user has access to the portlet
   * instance represented by the portlet reference.
   *
   * @param pr The portletreference identifying the portlet for which
   * this method determines user access.
   * @param user The provider single sign-on user making the request.
   *
   * @return  "true":  The user has access to the portlet.
   *     "false": The user does not have access to the portlet.
   */
  public boolean hasAccess(PortletReference pr, ProviderUser user) throws PortletNotFoundException {
    //  No need to look at the preferences value here

    ProviderInstance providerInstance = pr.getProviderInstance();

    int logLevel = providerInstance.getProviderContext().getDebugLevel();
    UrlServicesUtils.logMessage("Entering URLSecurityManager  hasAccess(PortletReference,ProviderUser) *****************",
                                logLevel, UrlServicesUtils.BASIC_LOGGING);
    // Delegates to the definition-based check, so reference-level preferences never affect access.
    boolean canAccess = hasAccess(providerInstance, pr.getPortletDefinition(), user);
    UrlServicesUtils.logMessage("URLSecurityManager: hasAccess(PortletReference: Return Value being returned" + canAccess, logLevel);
    return canAccess;
  }
}
