/*
 * Pins how Tools reads applet parameters: colours as r/g/b keys or by name, fonts as
 * name/style/size keys, and styles joined with plus signs. Absent keys keep their defaults (0 per
 * colour channel, plain, size 12) and unknown keys are ignored. Each malformed or out-of-range
 * value is expected to raise its own checked exception type.
 */
package Utility;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ToolsTest
{
    @Test
    public void parsesTheDocumentedForms() throws Exception
    {
        assertEquals(new Color(128, 0, 64), Tools.getParamColorRGB("r=128, g=0, b=64"));
        assertEquals(Color.lightGray, Tools.getParamColor("lightGray"));
        assertEquals(new Font("Serif", Font.BOLD + Font.ITALIC, 14),
                Tools.getParamFont("name=Serif, style=BOLD+ITALIC, size=14"));
        // BOLD is 1 and ITALIC 2, so their sum is 3.
        assertEquals(3, Tools.getParamFontStyle("BOLD+ITALIC"));
        assertEquals(Font.BOLD, Tools.getFontStyle("BOLD"));
    }

    @Test
    public void absentKeysKeepTheirDefaultsAndStylesAdd() throws Exception
    {
        assertEquals(new Color(0, 200, 0), Tools.getParamColorRGB("x=5 g=200"));
        assertEquals(new Font("Serif", Font.PLAIN, 12), Tools.getParamFont("name=Serif"));
        // Styles are summed rather than merged: 1 + 1 = 2, which is ITALIC.
        assertEquals(Font.ITALIC, Tools.getParamFontStyle("BOLD+BOLD"));
        assertEquals(Font.PLAIN, Tools.getParamFontStyle(""));
    }

    @Test
    public void refusesWhatTheCommentsRefuse()
    {
        assertThrows(InvalidColorValue.class, () -> Tools.getParamColorRGB("r=abc"));
        assertThrows(InvalidColorValue.class, () -> Tools.getParamColorRGB("g=300"));
        // Names are case-sensitive, so "Black" is refused while "lightGray" is accepted.
        assertThrows(InvalidColor.class, () -> Tools.getParamColor("Black"));
        assertThrows(InvalidFontSize.class, () -> Tools.getParamFont("size=big"));
        assertThrows(InvalidFontStyle.class, () -> Tools.getParamFont("style=HEAVY"));
        assertThrows(InvalidFontStyle.class, () -> Tools.getParamFontStyle("BOLD+bold"));
    }
}
