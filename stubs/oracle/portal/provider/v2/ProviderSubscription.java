// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2;

/**
 * The subscription a provider instance is registered under.
 */
public class ProviderSubscription
{
	private String mSubscriptionKey = null;

	public ProviderSubscription(String key)
	{
		mSubscriptionKey = key;
	}

	public String getSubscriptionKey()
	{
		return mSubscriptionKey;
	}
}
