// Stand-in for the GIF encoder that RepChart writes its charts with (a third-party package that Maven
// Central does not serve): the JDK's GIF writer (javax.imageio), which builds the colour table itself.
package Acme.JPM.Encoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GifEncoder {

    private final Image image;
    private final OutputStream out;

    public GifEncoder(Image image, OutputStream out) {
        this.image = image;
        this.out = out;
    }

    // Writes the image to the stream as a GIF; the stream is left open.
    public void encode() throws IOException {
        BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        // ImageIO reduces images of over 256 colours; the Acme encoder throws an IOException for
        // them.
        if (!ImageIO.write(rgb, "gif", out))
            throw new IOException("no GIF writer");
    }
}
