/**
 * BumpMap class. This class precomputes offsets for the bump mapping
 * engine
 *
 */
public final class BumpMap {

/**
 * Per-pixel X and Y offsets derived from the brightness gradient.
 */
  public int offsetX[], offsetY[];

/**
 * Well, construct the bumpmap
 * @param scr Screen to precompute bumpmap for
 * @param depth Precomputation depth.
 */
  public BumpMap(Screen32 scr, double depth) {
    int w = scr.width, h = scr.height;

    offsetX = new int[scr.size];
    offsetY = new int[scr.size];

    // Rows 0 and h-1 are skipped because they lack a row above or below, so their offsets stay 0.
    for (int y = 1; y < h - 1; y++) {
      for (int x = 0; x < w; x++) {
        int below = scr.pixels[scr.rowOffsets[y + 1] + x],
            above = scr.pixels[scr.rowOffsets[y - 1] + x],
            right = scr.pixels[scr.rowOffsets[y] + Math.min(x + 1, w - 1)],
            left = scr.pixels[scr.rowOffsets[y] + Math.max(x - 1, 0)];

        double r1 = (below >> 16) & 0xff,
            g1 = (below >> 8) & 0xff,
            b1 = below & 0xff,
            r3 = (above >> 16) & 0xff,
            g3 = (above >> 8) & 0xff,
            b3 = above & 0xff,
            r2 = (right >> 16) & 0xff,
            g2 = (right >> 8) & 0xff,
            b2 = right & 0xff,
            r4 = (left >> 16) & 0xff,
            g4 = (left >> 8) & 0xff,
            b4 = left & 0xff;

        // Brightness is the mean of the three channels, e.g. (30+60+90)/3 = 60.
        double gr1 = (r1 + g1 + b1) / 3;
        double gr3 = (r3 + g3 + b3) / 3;
        double gr2 = (r2 + g2 + b2) / 3;
        double gr4 = (r4 + g4 + b4) / 3;

        // Brightness differences span -255..255, so with depth 200 an offset is at most
        // 255/512*200, truncated to 99.
        offsetY[scr.rowOffsets[y] + x] = (int) (((gr1 - gr3) / 512)
                                          * depth);
        offsetX[scr.rowOffsets[y] + x] = (int) (((gr2 - gr4) / 512)
                                          * depth);
      }
    }
  }
}
