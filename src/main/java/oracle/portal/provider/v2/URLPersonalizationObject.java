package oracle.portal.provider.v2;

import oracle.portal.provider.v2.personalize.NameValuePersonalizationObject;

/**
 * What a user personalizes on the URL portlet: its title.
 */
public class URLPersonalizationObject extends NameValuePersonalizationObject {
}
