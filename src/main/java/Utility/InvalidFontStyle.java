/*
 * Checked exception thrown for an unknown style name, or for a style key with no value.
 */
package Utility;

import java.io.IOException;

public class InvalidFontStyle extends IOException
{
    public InvalidFontStyle()
    {
    }
}
