/*
 * Runs a DuriusBump applet without a browser. applet() writes a one-colour 320x200 PNG into a
 * fresh temp directory, answers the host's calls through a proxy and runs init. frames() then
 * calls update straight on an off-screen Graphics. The tests cover ambience and light colours,
 * pausing by click, a failed image load, the thread start and stop from WrApp, and BumpMap
 * offsets.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.Test;

public class DuriusBumpTest {

  static final int SRC = 0xc86432;  // 200, 100, 50

  final Graphics g = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB).getGraphics();

  /** Plays the host: parameters, a document base holding a 320x200 image, and getImage. */
  DuriusBump applet(String... params) throws Exception {
    // Deleting the temp file and making a directory under its name gives each applet its own
    // document base.
    File dir = File.createTempFile("bump", "");
    dir.delete();
    dir.mkdir();
    BufferedImage im = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < 320 * 200; i++) im.setRGB(i % 320, i / 320, SRC);
    ImageIO.write(im, "png", new File(dir, "bump.png"));
    Map<String, String> map = new java.util.HashMap<>(Map.of("image", "bump.png"));
    for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
    // One proxy serves as both stub and context, since getAppletContext returns the proxy itself;
    // any method not matched here returns null.
    Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletStub.class, AppletContext.class}, (p, m, a) ->
          m.getName().equals("getParameter") ? map.get(a[0])
          : m.getName().equals("getDocumentBase") ? dir.toURI().toURL()
          : m.getName().equals("getAppletContext") ? p
          : m.getName().equals("getImage") ? Toolkit.getDefaultToolkit().createImage((URL) a[0])
          : null);
    DuriusBump app = new DuriusBump();
    app.setStub((AppletStub) host);
    app.setSize(320, 200);
    app.init();
    // WrApp.run keeps looping only while runner is the current thread, so the test thread is set
    // as runner here.
    app.runner = Thread.currentThread();
    return app;
  }

  void frames(DuriusBump app, int n) {
    for (int i = 0; i < n; i++) app.update(g);
  }

  void click(DuriusBump app) {
    app.dispatchEvent(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, 0, 9, 9, 1, false));
  }

  @Test public void lightsBrightenTheAmbientBumpedImage() throws Exception {
    DuriusBump app = applet();
    frames(app, 3);
    assertNotNull(app.bmap);
    // Only the default ambience applies at pixel 0, so each channel of 200, 100, 50 is expected
    // scaled down, to 94, 47, 23. The centre pixel lies under the lights and must come out greener
    // than 47.
    assertEquals(94 << 16 | 47 << 8 | 23, app.scr.pixels[0]);
    assertTrue((app.scr.pixels[100 * 320 + 160] >> 8 & 0xff) > 47);
  }

  @Test public void parametersSetAmbienceAndZeroDepthDrawsFlatLights() throws Exception {
    DuriusBump app = applet("bumpheight", "0", "ambiencer", "255", "ambienceg", "0",
        "ambienceb", "102");
    frames(app, 3);
    assertNull(app.bmap);
    // Here applyAmbience's add(0, c, a) gives 200*255/255 = 200 red, 100*0/255 = 0 green and
    // 50*102/255 = 20 blue.
    assertEquals(200 << 16 | 20, app.scr.pixels[0]);
    assertTrue((app.scr.pixels[100 * 320 + 160] >> 8 & 0xff) > 0);
  }

  @Test public void aClickPausesAndASecondResumes() throws Exception {
    DuriusBump app = applet();
    frames(app, 1);
    click(app);
    assertTrue(app.paused);
    int[] before = app.scr.pixels.clone();
    frames(app, 2);
    // While paused, further frames must leave every pixel as it was.
    assertArrayEquals(before, app.scr.pixels);
    click(app);
    assertFalse(app.paused);
  }

  @Test public void anImageThatCannotLoadStopsTheSetup() throws Exception {
    DuriusBump app = applet("image", "missing.png");
    frames(app, 1);
    assertTrue(app.loadFailed);
    assertEquals("missing.png", app.failedImage);
    // A failed load must leave the screen unbuilt and initialized false.
    assertNull(app.screen);
    assertFalse(app.initialized);
  }

  @Test public void stopEndsTheThreadAndStartMakesANewOne() throws Exception {
    DuriusBump app = applet();
    app.start();
    Thread first = app.runner;
    app.stop();
    first.join(1000);
    // stop only nulls runner, and the run loop sees that and ends.
    assertFalse(first.isAlive());
    app.start();
    assertNotSame(first, app.runner);
    assertTrue(app.runner.isAlive());
    app.stop();
  }

  @Test public void bumpMapOffsetsFollowTheBrightnessStep() {
    Screen32 s = new Screen32(3, 4);
    for (int i = 6; i < 12; i++) s.pixels[i] = 0xffffff;
    BumpMap b = new BumpMap(s, 200);
    // Rows 2 and 3 are white, and 99 is expected in rows 1 and 2 of offsetY.
    assertArrayEquals(new int[] {0, 0, 0, 99, 99, 99, 99, 99, 99, 0, 0, 0}, b.offsetY);
    assertEquals(0, b.offsetX[4]);
  }
}
