// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2;

import java.util.Hashtable;

/**
 * The attributes the portal keeps for one user's visit.
 */
public class ProviderSession
{
	private Hashtable mAttributes = new Hashtable();

	public Object getAttribute(String name)
	{
		return mAttributes.get(name);
	}

	public void setAttribute(String name, Object value)
	{
		mAttributes.put(name, value);
	}
}
