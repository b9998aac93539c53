/*
 * Checks that loadImage places each source pixel at row * width + column.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import org.junit.Test;

public class Screen32Test {

  @Test public void loadImageCopiesTheImagesPixelsRowAfterRow() {
    BufferedImage im = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < 6; i++) im.setRGB(i % 3, i / 3, i * 0x102030);
    Screen32 s = new Screen32(3, 2);
    s.loadImage(im);
    // PixelGrabber gives pixels in the default ARGB model, so the alpha byte is masked off.
    for (int i = 0; i < 6; i++) assertEquals(i * 0x102030, s.pixels[i] & 0xffffff);
  }
}
