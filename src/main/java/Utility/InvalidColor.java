/*
 * Checked exception thrown by getParamColor when the name matches no listed color.
 */
package Utility;

import java.io.IOException;

public class InvalidColor extends IOException
{
	public InvalidColor()
	{
	}
}
