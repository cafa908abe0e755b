package Utility;

import java.io.IOException;

/**
 * Thrown by getParamFont when the size value is missing or not an integer.
 */
public class InvalidFontSize extends IOException
{
	public InvalidFontSize()
	{
	}
}
