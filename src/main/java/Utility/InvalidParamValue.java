/*
 * Checked exception, an IOException subtype, that carries no message or cause.
 */
package Utility;

import java.io.IOException;

public class InvalidParamValue extends IOException
{
	public InvalidParamValue()
	{
	}
}
