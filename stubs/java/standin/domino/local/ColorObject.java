// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.ColorObject (type 82): a colour as red, green and blue (0 to 255). Hue,
// saturation and luminance are 0 to 255 too. Its colour of the stand-in's palette (getNotesColor)
// is the nearest of 16: black, white, red, green, blue, magenta, yellow, cyan, then dark red,
// dark green, dark blue, dark magenta, dark yellow, dark cyan, gray and light gray.
package standin.domino.local;

import java.awt.Color;

import standin.Host;
import standin.Props;

public class ColorObject implements Props {

    static final int[] PALETTE = { 0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFF00FF, 0xFFFF00, 0x00FFFF,
            0x800000, 0x008000, 0x000080, 0x800080, 0x808000, 0x008080, 0x808080, 0xC0C0C0 };

    int rgb;

    // a new colour below the object with handle parent, of the text r,g,b
    static int newHandle(int parent, String text) {
        ColorObject c = new ColorObject();
        String[] rgb = text.split(",");
        c.rgb = Integer.parseInt(rgb[0]) << 16 | Integer.parseInt(rgb[1]) << 8 | Integer.parseInt(rgb[2]);
        return Host.add(82, parent, c);
    }

    private static ColorObject of(Object self) throws Exception {
        return (ColorObject) Host.get(Host.handleOf(self)).obj;
    }

    // the text r,g,b of a colour (a wrapper)
    static String text(Object color) throws Exception {
        int rgb = of(color).rgb;
        return (rgb >> 16) + "," + (rgb >> 8 & 255) + "," + (rgb & 255);
    }

    private float[] hsb() {
        return Color.RGBtoHSB(rgb >> 16, rgb >> 8 & 255, rgb & 255, null);
    }

    private int notesColor() {
        int best = 0;
        long distance = Long.MAX_VALUE;
        for (int k = 0; k < PALETTE.length; k++) {
            long d = 0;
            for (int shift = 0; shift <= 16; shift += 8)
                d += (long) Math.pow((PALETTE[k] >> shift & 255) - (rgb >> shift & 255), 2);
            if (d < distance) {
                distance = d;
                best = k;
            }
        }
        return best;
    }

    public Object get(int id) {
        switch (id) {
        case 3516: return notesColor();
        case 3517: return rgb >> 16;
        case 3518: return rgb >> 8 & 255;
        case 3519: return rgb & 255;
        case 3520: return Math.round(hsl()[0] * 255);
        case 3521: return Math.round(hsl()[1] * 255);
        case 3522: return Math.round(hsl()[2] * 255);
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        if (id != 3516)
            return false;
        rgb = PALETTE[(Integer) value];
        return true;
    }

    // hue, saturation and luminance, each 0 to 1
    private float[] hsl() {
        float r = (rgb >> 16) / 255f, g = (rgb >> 8 & 255) / 255f, b = (rgb & 255) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b)), l = (max + min) / 2;
        float s = max == min ? 0 : (max - min) / (l <= 0.5f ? max + min : 2 - max - min);
        return new float[] {hsb()[0], s, l};
    }

    public static int NsetRGB(Object self, int r, int g, int b) throws Exception {
        ColorObject c = of(self);
        c.rgb = (r & 255) << 16 | (g & 255) << 8 | b & 255;
        return c.notesColor();
    }

    public static int NsetHSL(Object self, int h, int s, int l) throws Exception {
        float hue = h / 255f, sat = s / 255f, lum = l / 255f;
        float q = lum < 0.5f ? lum * (1 + sat) : lum + sat - lum * sat, p = 2 * lum - q;
        int[] rgb = new int[3];
        for (int k = 0; k < 3; k++) {
            float t = hue + (1 - k) / 3f;
            t = t < 0 ? t + 1 : t > 1 ? t - 1 : t;
            float v = t < 1 / 6f ? p + (q - p) * 6 * t : t < 0.5f ? q : t < 2 / 3f ? p + (q - p) * (2 / 3f - t) * 6 : p;
            rgb[k] = Math.round(v * 255);
        }
        return NsetRGB(self, rgb[0], rgb[1], rgb[2]);
    }
}
