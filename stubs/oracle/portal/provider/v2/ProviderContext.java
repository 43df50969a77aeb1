// Stand-in for the portal that loads this provider: not the portal itself, only what the provider calls.
package oracle.portal.provider.v2;

/**
 * The settings a provider runs with: its debug level and where it keeps its files.
 */
public class ProviderContext
{
	private int mDebugLevel = 0;
	private String mRepositoryPath = null;

	public void setDebugLevel(int level)
	{
		mDebugLevel = level;
	}

	public int getDebugLevel()
	{
		return mDebugLevel;
	}

	public void setRepositoryPath(String path)
	{
		mRepositoryPath = path;
	}

	public String getRepositoryPath()
	{
		return mRepositoryPath;
	}
}
