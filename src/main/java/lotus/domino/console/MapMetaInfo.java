/*
 * Provides two static lookups for drawing console rows. MsgColorDialog.useServerSetColors decides
 * whether a color comes from the row's own code or from the user's settings.
 */
package lotus.domino.console;

import java.awt.Color;

/**
 * Maps the color and severity of a console line to the colors it is drawn in. With server colors
 * the line's co value is used: its low four bits give the text color and the next four the
 * background, from the 16-color text palette. Otherwise the user's colors from MsgColorDialog
 * are used, the text color chosen by severity.
 */
public class MapMetaInfo
{
    /**
     * Same order as the text palette: black, blue, green, cyan, red, magenta, brown, light gray,
     * then the bright forms of each.
     */
    private static final Color palette[] = {
        new Color(0, 0, 0), new Color(0, 0, 128), new Color(0, 128, 0), new Color(0, 128, 128),
        new Color(128, 0, 0), new Color(128, 0, 128), new Color(128, 128, 0), new Color(192, 192, 192),
        new Color(128, 128, 128), new Color(0, 0, 255), new Color(0, 255, 0), new Color(0, 255, 255),
        new Color(255, 0, 0), new Color(255, 0, 255), new Color(255, 255, 0), new Color(255, 255, 255)
    };

    /**
     * A line without a color (-1) gives null for both colors, and so does the background below.
     * Equal text and background nibbles give the same Color object. MetaStringRenderer draws the
     * row in the table's own colors in both cases.
     */
    public static Color getFGColor(int color, int severity) {
        // With user colors, color is not looked at, so even a row with no color gets one here.
        if (!MsgColorDialog.useServerSetColors()) {
            // severity 1 fatal, 2 failure, 3 high warning, 4 low warning, 5 normal
            switch (severity) {
            case 1:
                return MsgColorDialog.getFatalColor();
            case 2:
                return MsgColorDialog.getFailColor();
            case 3:
                return MsgColorDialog.getWarnHColor();
            case 4:
                return MsgColorDialog.getWarnLColor();
            case 5:
                return MsgColorDialog.getNormalColor();
            default:
                return MsgColorDialog.getForeground();
            }
        }
        // Any negative value gives null, not just -1.
        if (color < 0)
            return null;
        // Keeps the low nibble only, so 0x1E gives palette[14], bright yellow.
        return palette[color & 0x0F];
    }

    public static Color getBGColor(int color) {
        if (!MsgColorDialog.useServerSetColors())
            return MsgColorDialog.getBackground();
        if (color < 0)
            return null;
        // Shifts the high nibble down and masks it, so 0x1E gives palette[1], blue. Bits above the
        // eighth are ignored.
        return palette[(color >> 4) & 0x0F];
    }
}
