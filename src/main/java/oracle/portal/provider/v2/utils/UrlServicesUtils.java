package oracle.portal.provider.v2.utils;

import oracle.portal.log.LogManager;

/**
 * This class contains common constants and code used by various 
 * classes in the URL provider implementation.
 */

public class UrlServicesUtils {


  public static final String COOKIE_NAME_CONST = "URL_COOKIE";

  /**
   * Cookie name and limit shared by the URL provider classes.
   */
  public static final int MAXCOOKIES = 20;

  public static final String EXTERNAL = "ExternalApp";

  public static final String BASIC_AUTHENTICATION = "Basic";

  public static final String CONTENT_TYPE_HEADER_FIELD = "User-Agent";

  //Flag true means registered user.
  public static final String REGISTERED_FLAG = "registered_user";
  public static final String REGISTERED_AUTHTYPE = "registered";
  public static final String PUBLIC_PORTLET = "public";

  public static final String HTML = "text/html";
  public static final String XML = "text/xml";
	
  public static final String TRUE = "true";

  public static final String HREF_LOWERCASE = "href=";
  public static final String HREF_UPPERCASE = "HREF=";
  public static final String FORWARD_SLASH = "/";

  public static final int BASIC_LOGGING = 1;
  public static final int HIGHER_LOGGING = 2;
  public static final int HTML_CONTENTS_LOGGING = 3;
  public static final int XHTML_CONTENTS_LOGGING = 5;	
  public static final String TABLE_TAG_START = "<table";
  public static final String TABLE_TAG_END = "/table>";
  public static final String TABLE_BACKGROUND_COLOR = "TabBackgroundColor";

  /**
   * Issues a writeline to logfile.
   * @param message Message to be written.
   * @param logLevel level of logging
   */
  public static void logMessage(String message, int logLevel) {
    // Logs only when the current level is at least HIGHER_LOGGING (2).
    logMessage(message, logLevel, HIGHER_LOGGING);
  }

  /**
   * Issues a writeline to logfile.
   * @param message Message to be written.
   * @param currentLogLevel current level of logging
   * @param targetLogLevel target level of logging
   *
   */
  public static void logMessage(String message, int currentLogLevel, int targetLogLevel) {
    // Levels 1 to 3 act as thresholds, while level 5 needs an exact match. A current level of 3
    // logs targets 1, 2 and 3 but not 5. A current level of 5 logs targets 1, 2, 3 and 5. Any
    // other target level is never logged.
    if (targetLogLevel == BASIC_LOGGING && currentLogLevel >= BASIC_LOGGING)
      LogManager.log(message);
    else if (targetLogLevel == HIGHER_LOGGING && currentLogLevel >= HIGHER_LOGGING)
      LogManager.log(message);
    else if (targetLogLevel == XHTML_CONTENTS_LOGGING && currentLogLevel == XHTML_CONTENTS_LOGGING)
      LogManager.log(message);
    else if (targetLogLevel == HTML_CONTENTS_LOGGING && currentLogLevel >= HTML_CONTENTS_LOGGING)
      LogManager.log(message);
  }

  /**
   * Issues a writeline to logfile.
   * @param message Message to be written
   * @param e Exception to be written
   * @param logLevel Level of logging
   *
   */
  public static void logMessage(String message, Exception e, int logLevel) {
    // At level 1 or above, the exception is passed along whole. Below that, only its message is
    // appended, with no separator. A null exception then throws NullPointerException.
    if (logLevel >= BASIC_LOGGING)
      LogManager.log(message, e);
    else
      LogManager.log(message + e.getMessage());
  }
}
