// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2;

/**
 * One registration of a provider with the portal, set from the provider descriptor.
 */
public class ProviderInstance
{
	private String mProviderId = null;
	private ProviderContext mContext = new ProviderContext();
	private ProviderSubscription mSubscription = null;
	private String mLoginServerURL = null;
	private String mPageURL = null;

	public void setProviderId(String id)
	{
		mProviderId = id;
	}

	public String getProviderId()
	{
		return mProviderId;
	}

	public ProviderContext getProviderContext()
	{
		return mContext;
	}

	public void setDebugLevel(int level)
	{
		mContext.setDebugLevel(level);
	}

	public void setRepositoryPath(String path)
	{
		mContext.setRepositoryPath(path);
	}

	public void setSubscriptionKey(String key)
	{
		mSubscription = new ProviderSubscription(key);
	}

	public ProviderSubscription getSubscription()
	{
		return mSubscription;
	}

	// the portal's login server, where the user logs in before being sent on
	public void setLoginServerURL(String url)
	{
		mLoginServerURL = url;
	}

	public String getLoginServerURL()
	{
		return mLoginServerURL;
	}

	// the address of the portal page that shows this provider's portlets
	public void setPageURL(String url)
	{
		mPageURL = url;
	}

	public String getPageURL()
	{
		return mPageURL;
	}
}
