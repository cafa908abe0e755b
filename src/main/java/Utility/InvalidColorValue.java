package Utility;

import java.io.IOException;

/**
 * Thrown by getParamColorRGB for a key with no value, or a value that is not a number in 0..255.
 */
public class InvalidColorValue extends IOException
{
	public InvalidColorValue()
	{
	}
}
