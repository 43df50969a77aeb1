/*
 * Holds a user name and password and renders them either as a "user:password@" prefix or as the
 * Base64 encoding of "user:password".
 */
package oracle.portal.provider.v2.security;

import java.util.Base64;

public class URLAuthenticator {
  private String mUser = null;
  private String mPassword = null;

  protected String getUserName() {
    return mUser;
  }

  protected String getPassword() {
    return mPassword;
  }

  public URLAuthenticator(String user, String passwd) {
    mUser = user;
    mPassword = passwd;
  }

  public String toString() {
    return mUser + ":" + mPassword + "@";
  }

  public String getAuthString() {
    String temp = mUser + ":" + mPassword;
    // Bytes come from the platform default charset; a null field is encoded as the text "null".
    return Base64.getEncoder().encodeToString(temp.getBytes());
  }
}
