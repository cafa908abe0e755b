/**
 * Pairs one line of ticker text with the link it opens; the constructor throws InvalidFeed if
 * either value is null.
 */
class feed_data
{
	private String _feed;
	private String _url;

	public String url()
	{
		return _url;
	}

	public feed_data(String f, String u) throws InvalidFeed
	{
		if (f == null || u == null)
			throw new InvalidFeed();
		else
		{
			_feed = f;
			_url = u;
		}
	}

	public String feed()
	{
		return _feed;
	}
}
