import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Base of the animated applets: the state they share, the thread that asks AWT for a repaint
 * once a frame (the subclass draws in update), and a click that toggles pause.
 */
public abstract class WrApp extends Applet implements Runnable {

  int productCode;
  volatile Thread runner;
  long frameStart, frameEnd, frameTime = 40;
  boolean initialized, paused;
  volatile boolean loadFailed;
  String failedImage, param;
  int appletWidth, appletHeight, backgroundColor;
  ColorModel colorModel;
  MemoryImageSource imageSource;
  Image offscreen;

  public abstract void setDefaults();

  public void init() {
    setDefaults();
    appletWidth = getSize().width;
    appletHeight = getSize().height;
    Color c = getBackground();
    backgroundColor = c == null ? 0 : c.getRGB();
  }

  public void start() {
    runner = new Thread(this);
    runner.start();
  }

  public void stop() { runner = null; }

  public void run() {
    while (runner == Thread.currentThread() && !loadFailed) {
      repaint();
      try { Thread.sleep(frameTime); } catch (InterruptedException e) { }
    }
    if (loadFailed) paint(getGraphics());
  }

  public void paint(Graphics g) {
    if (loadFailed) g.drawString("Could not load " + failedImage, 10, 20);
  }

  public boolean mouseDown(Event e, int x, int y) {
    paused = !paused;
    return true;
  }
}
