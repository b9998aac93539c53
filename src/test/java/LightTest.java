/*
 * Checks Light on small Screen32 grids filled with one value, so each expected pixel can be worked
 * out by hand from level and add; index i is x = i % width, y = i / width.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class LightTest {

  static Screen32 screen(int w, int h, int rgb) {
    Screen32 s = new Screen32(w, h);
    Arrays.fill(s.pixels, rgb);
    return s;
  }

  static Light light(int size, int x, int y, int r, int g, int b, int intensity) {
    Light l = new Light(size, size, x, y);
    l.setColor(r, g, b, intensity);
    return l;
  }

  @Test public void ambienceScalesEachChannelWhereBothScreensReach() {
    Screen32 dst = screen(3, 3, 7);
    // Only the 2x2 overlap is written: red 200*255/255 = 200, green 100*51/255 = 20 = 0x14, blue
    // 0, while the rest stays 7.
    light(4, 0, 0, 0, 0, 0, 0).applyAmbience(screen(2, 2, 0xc86432), dst, 255, 51, 0);
    assertArrayEquals(new int[] {0xc81400, 0xc81400, 7, 0xc81400, 0xc81400, 7, 7, 7, 7},
        dst.pixels);
  }

  @Test public void drawAddsFallingLightAndOverlapsClampAt255() {
    Screen32 src = screen(9, 9, 0), dst = screen(9, 9, 0x10);
    light(9, 4, 4, 255, 0, 255, 100).draw(src, dst);
    // At the centre (4,4) the level is 100, so red is 255*100/255 = 100 and blue 16 + 100 = 116.
    // At (6,4), ex = 4/9 gives level 55. At (0,0), d ≈ 1.26 gives level 0.
    assertEquals(100 << 16 | 116, dst.pixels[40]);
    assertEquals(55 << 16 | 71, dst.pixels[42]);
    assertEquals(0x10, dst.pixels[0]);
    light(9, 4, 4, 255, 0, 255, 200).draw(src, dst);
    // The second draw adds 200 more, which clamps at 255.
    assertEquals(255 << 16 | 255, dst.pixels[40]);
  }

  @Test public void restorePutsBackExactlyTheRectangleLastDrawn() {
    Screen32 src = screen(20, 20, 1), dst = screen(20, 20, 2);
    Light l = light(6, 10, 10, 255, 255, 255, 255);
    l.draw(src, dst);
    l.setPosition(3, 3);
    // x0..x1 stay at 7..13 from the draw, since setPosition moves only x and y.
    l.restore(src, dst);
    for (int i = 0; i < 400; i++) {
      int x = i % 20, y = i / 20;
      assertEquals(x >= 7 && x < 13 && y >= 7 && y < 13 ? 1 : 2, dst.pixels[i]);
    }
  }

  @Test public void drawBumpedReadsTheSpotAtTheShiftedPoint() {
    Screen32 src = screen(9, 9, 0), dst = screen(9, 9, 0);
    BumpMap bmap = new BumpMap(src, 200);
    bmap.offsetX[40] = 5;
    bmap.offsetX[42] = -2;
    light(9, 4, 4, 0, 255, 0, 100).drawBumped(src, dst, bmap);
    // An offset of 5 puts (4,4) outside the ellipse, and -2 brings (6,4) back to the centre.
    assertEquals(0, dst.pixels[40]);
    assertEquals(100 << 8, dst.pixels[42]);
  }

  @Test public void aLightAtAnEdgeStaysInsideBothScreens() {
    Screen32 src = screen(8, 6, 0), dst = screen(5, 10, 0);
    Light l = light(9, 1, 5, 255, 255, 255, 255);
    l.drawBumped(src, dst, new BumpMap(src, 200));
    l.restore(src, dst);
    l.draw(src, dst);
    // The rectangle is cut to x 0..5 and y 1..6, the smaller width and height of the two screens.
    assertEquals(0xffffff, dst.pixels[26]);
    assertArrayEquals(new int[20], Arrays.copyOfRange(dst.pixels, 30, 50));
  }
}
