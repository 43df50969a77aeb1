// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2;

/**
 * The user the portal shows a portlet to.
 */
public class ProviderUser
{
	private String mName = null;

	public ProviderUser(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}
}
