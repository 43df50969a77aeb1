package oracle.portal.provider.v2.http;

import oracle.portal.provider.v2.ProviderInstance;
import oracle.portal.provider.v2.security.URLAuthenticator;

/**
 * The URL provider's instance, with the user and password that its pages are fetched with.
 */
public class URLProviderInstance extends ProviderInstance {
  private String mUser = null;
  private String mPassword = null;

  public void setUser(String user) {
    mUser = user;
  }

  public void setPassword(String password) {
    mPassword = password;
  }

  /**
   * Retrieves the authenticator for the site.
   * @return the authenticator, or null when no user is set.
   */
  public URLAuthenticator getAuthenticator() {
    if (mUser == null)
      return null;
    return new URLAuthenticator(mUser, mPassword);
  }
}
