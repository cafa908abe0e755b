package Utility;

import java.io.IOException;

/**
 * Thrown by getParamFont when the size value is not an integer.
 */
public class InvalidFontSize extends IOException
{
	public InvalidFontSize()
	{
	}
}
