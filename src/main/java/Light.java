/**
 * A coloured spot of light, sizeX by sizeY, whose level falls from its intensity at the centre
 * to 0 at the edge of the ellipse.
 */
public class Light {

  public double angleX, angleY;
  int sizeX, sizeY, x, y, r, g, b, intensity;

  /** The rectangle last drawn, x0..x1 and y0..y1 exclusive. */
  int x0, y0, x1, y1;

  public Light(int sizeX, int sizeY, int x, int y) {
    this.sizeX = sizeX;
    this.sizeY = sizeY;
    setPosition(x, y);
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void setColor(int r, int g, int b, int intensity) {
    this.r = r;
    this.g = g;
    this.b = b;
    this.intensity = intensity;
  }

  /** Writes src into dst with each channel scaled by its ambience/255. */
  public void applyAmbience(Screen32 src, Screen32 dst, int r, int g, int b) {
    for (int py = 0; py < Math.min(src.height, dst.height); py++) {
      for (int px = 0; px < Math.min(src.width, dst.width); px++) {
        int p = src.pixels[src.rowOffsets[py] + px];
        dst.pixels[dst.rowOffsets[py] + px] = add(0, p >> 16, r) << 16 | add(0, p >> 8, g) << 8
            | add(0, p, b);
      }
    }
  }

  public void draw(Screen32 src, Screen32 dst) { drawBumped(src, dst, null); }

  /** Adds the spot to dst, read at each pixel shifted by the bump offsets where bmap is set. */
  public void drawBumped(Screen32 src, Screen32 dst, BumpMap bmap) {
    x0 = Math.max(x - sizeX / 2, 0);
    y0 = Math.max(y - sizeY / 2, 0);
    x1 = Math.min(x - sizeX / 2 + sizeX, Math.min(src.width, dst.width));
    y1 = Math.min(y - sizeY / 2 + sizeY, Math.min(src.height, dst.height));
    for (int py = y0; py < y1; py++) {
      for (int px = x0; px < x1; px++) {
        int i = src.rowOffsets[py] + px, o = dst.rowOffsets[py] + px, p = dst.pixels[o];
        int l = bmap == null ? level(px - x, py - y)
            : level(px - x + bmap.offsetX[i], py - y + bmap.offsetY[i]);
        dst.pixels[o] = add(p >> 16, r, l) << 16 | add(p >> 8, g, l) << 8 | add(p, b, l);
      }
    }
  }

  /** Copies back from src into dst the rectangle last drawn. */
  public void restore(Screen32 src, Screen32 dst) {
    for (int py = y0; py < y1 && x0 < x1; py++) {
      System.arraycopy(src.pixels, src.rowOffsets[py] + x0, dst.pixels, dst.rowOffsets[py] + x0,
          x1 - x0);
    }
  }

  private int level(int dx, int dy) {
    double ex = 2.0 * dx / sizeX, ey = 2.0 * dy / sizeY, d = Math.sqrt(ex * ex + ey * ey);
    return d < 1 ? (int) (intensity * (1 - d)) : 0;
  }

  /** A channel c plus colour times level/255, clamped at 255. */
  private static int add(int c, int colour, int level) {
    return Math.min((c & 0xff) + (colour & 0xff) * level / 255, 255);
  }
}
