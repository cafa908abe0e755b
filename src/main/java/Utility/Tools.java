package Utility;

import java.awt.Color;
import java.awt.Font;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Static parsers that turn applet parameter strings into colours, fonts and style values.
 */
public class Tools
{
    public Tools()
	{
	}

    /**
     * Purpose: Sets Color.
     * @param clr a string representing the r, g, b values of color.
     * e.g: String==> "r=128, g=138, b=0", just an example, anything not
     * correct is ignored.
     * @return Given color.
     */
    public static Color getParamColorRGB(String clr)
            throws InvalidColorValue
    {
        // get individual color values from the color string
        // e.g. r=128, g=128, b=128 ==> format.
        StringTokenizer tokens =
                new StringTokenizer(clr, ", ");
        // Pairs are split on commas and spaces, then on '=', so each pair must be a single token
        // such as r=128.
        String subString;
        StringTokenizer subtoken;
        String nProp;
        // Components not given stay 0; a repeated key keeps its last value.
        int r = 0;
        int g = 0;
        int b = 0;
        while (tokens.hasMoreTokens())
        {
            subString = tokens.nextToken();
            subtoken = new StringTokenizer(subString, "=");
            while (subtoken.hasMoreTokens())
            {
                try
                {
                    nProp = subtoken.nextToken();
                    if (nProp.equals("r")) {
                        r = Integer.parseInt(subtoken.nextToken());
                    }
                    if (nProp.equals("g")) {
                        g = Integer.parseInt(subtoken.nextToken());
                    }
                    if (nProp.equals("b")) {
                        b = Integer.parseInt(subtoken.nextToken());
                    }
                }
                catch (NumberFormatException | NoSuchElementException nfe)
                {
                    throw new InvalidColorValue();
                }
            }
        }
        // Each value must lie in 0..255: g=300 or g=-1 throws InvalidColorValue.
        if (r < 0 || r > 255 ||
                g < 0 || g > 255 ||
                b < 0 || b > 255)
        {
            throw new InvalidColorValue();
        }
        return new Color(r, g, b);
    }

    /**
     * Purpose: Sets Color.
     * @param clr the name of a predefined color, e.g. "black" or "lightGray".
     * @return Given color.
     */
    public static Color getParamColor(String clr)
            throws InvalidColor
    {
        Color color = null;
        // Names match exactly and with case; anything else throws InvalidColor rather than
        // returning null.
        if (clr.compareTo("black") == 0)
        {
            color = Color.black;
        }
        else if (clr.compareTo("white") == 0)
        {
            color = Color.white;
        }
        else if (clr.compareTo("cyan") == 0)
        {
            color = Color.cyan;
        }
        else if (clr.compareTo("blue") == 0)
        {
            color = Color.blue;
        }
        else if (clr.compareTo("darkGray") == 0)
        {
            color = Color.darkGray;
        }
        else if (clr.compareTo("lightGray") == 0)
        {
            color = Color.lightGray;
        }
        else if (clr.compareTo("green") == 0)
        {
            color = Color.green;
        }
        else if (clr.compareTo("magenta") == 0)
        {
            color = Color.magenta;
        }
        else if (clr.compareTo("orange") == 0)
        {
            color = Color.orange;
        }
        else if (clr.compareTo("pink") == 0)
        {
            color = Color.pink;
        }
        else if (clr.compareTo("red") == 0)
        {
            color = Color.red;
        }
        else if (clr.compareTo("yellow") == 0)
        {
            color = Color.yellow;
        }
        else
        {
            throw new InvalidColor();
        }
        return color;
    }

    /**
     * Purpose: Sets Font.
     * @param spec a string representing the name, style, size values of font,
     * e.g. "name=Courier, style=BOLD+ITALIC, size=12".
     * @return Given font.
     */
    public static Font getParamFont(String spec)
            throws InvalidFontStyle,
            InvalidFontSize
    {
        StringTokenizer tokens = new StringTokenizer(spec, ", ");
        String subString;
        StringTokenizer subtoken;
        String nProp;
        String fName = "";
        // Defaults when a key is absent: plain style and size 12.
        int fStyle = Font.PLAIN;
        int fSize = 12;
        while (tokens.hasMoreTokens())
        {
            subString = tokens.nextToken();
            subtoken = new StringTokenizer(subString, "=");
            while (subtoken.hasMoreTokens())
            {
                nProp = subtoken.nextToken();
                if (nProp.equals("name") && subtoken.hasMoreTokens()) {
                    fName = subtoken.nextToken();
                }
                if (nProp.equals("style")) {
                    try
                    {
                        fStyle = getParamFontStyle(subtoken.nextToken());
                    }
                    catch (NoSuchElementException nse)
                    {
                        throw new InvalidFontStyle();
                    }
                }
                if (nProp.equals("size")) {
                    try
                    {
                        // A non-integer or missing size throws InvalidFontSize; the size is not
                        // range-checked.
                        fSize = Integer.parseInt(subtoken.nextToken());
                    }
                    catch (NumberFormatException | NoSuchElementException nfe)
                    {
                        throw new InvalidFontSize();
                    }
                }
            }
        }
        return new Font(fName, fStyle, fSize);
    }

    /**
     * Purpose: Returns font style value for the particular style string.
     * @param style full length string representing font style.
     * @return corresponding integer value.
     */
    public static int getFontStyle(String style)
            throws InvalidFontStyle
    {
        // Takes a single exact, case-sensitive word; combinations are built by getParamFontStyle.
        if (style.compareTo("PLAIN") == 0)
        {
            return Font.PLAIN;
        }
        else if (style.compareTo("BOLD") == 0)
        {
            return Font.BOLD;
        }
        else if (style.compareTo("ITALIC") == 0)
        {
            return Font.ITALIC;
        }
        else
        {
            throw new InvalidFontStyle();
        }
    }

    /**
     * Purpose: Returns font style value for the particular string.
     * @param val full length string representing font style.
     * @return corresponding integer value.
     */
    public static int getParamFontStyle(String val)
            throws InvalidFontStyle
    {
        // Styles joined by + are summed: BOLD+ITALIC gives 1+2 = 3. Repeats add again, so
        // BOLD+BOLD gives 2, the ITALIC value. An empty string gives PLAIN.
        StringTokenizer styles = new StringTokenizer(val, "+");
        int fontStyle = 0;
        while (styles.hasMoreTokens())
        {
            fontStyle = fontStyle + getFontStyle(styles.nextToken());
        }
        return fontStyle;
    }
}
