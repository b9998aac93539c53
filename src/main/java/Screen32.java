/*
 * Holds an image as one flat int array, with rowOffsets[y] = y * width precomputed so pixel (x, y)
 * sits at rowOffsets[y] + x; loadImage fills that array row after row at scan width `width`.
 */
import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * A screen of 0xRRGGBB int pixels, row after row.
 */
public class Screen32 {

  int width, height, size;
  int[] pixels, rowOffsets;

  public Screen32(int w, int h) {
    width = w;
    height = h;
    size = w * h;
    pixels = new int[size];
    rowOffsets = new int[h];
    for (int y = 0; y < h; y++) rowOffsets[y] = y * w;
  }

  public int getWidth() { return width; }

  public int getHeight() { return height; }

  public int[] getPixels() { return pixels; }

  public void loadImage(Image im) {
    // The array is filled in place, so anything already holding `pixels` sees the image.
    try { new PixelGrabber(im, 0, 0, width, height, pixels, 0, width).grabPixels(); }
    catch (InterruptedException e) { }
  }
}
