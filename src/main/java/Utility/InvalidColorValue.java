package Utility;

import java.io.IOException;

/**
 * Thrown by getParamColorRGB for a non-numeric component or one above 255.
 */
public class InvalidColorValue extends IOException
{
	public InvalidColorValue()
	{
	}
}
