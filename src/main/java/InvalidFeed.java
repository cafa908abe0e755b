/*
 * Checked exception thrown by the feed_data constructor when the text or URL is null.
 */
import java.io.IOException;

class InvalidFeed extends IOException
{
	public InvalidFeed()
	{
	}
}
