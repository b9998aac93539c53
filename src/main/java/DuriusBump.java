/*
 * Draws a bump-mapped image lit by four moving lights, doing all of its work inside update while a
 * runner thread exists. The first call builds the 32-bit scr whose pixel array backs imageSource
 * and offscreen. It then loads the "image" parameter, reads the optional integer parameters,
 * builds the lights and applies ambience. It builds a BumpMap only when the bump height is
 * nonzero. Each later call, unless paused, moves the lights, restores and redraws them into scr,
 * flushes offscreen so the new pixels show, then sleeps to hold the frame time.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

public class DuriusBump extends WrApp implements Runnable {

/**
 *
 * <p>Implements basic bump mapping algorithm using surface normals
 * precomputed as X and Y surface offsets.
 */

/**
 * Screen buffer.
 */
  Screen32 scr;

/**
 * Source image.
 */
  Screen32 screen;

/**
 * Bumpmapped image.
 */
  Screen32 buffer;

/**
 * Bumpmap data.
 */
  BumpMap bmap;

/**
 * A couple of lights.
 */
  Light light1, light2, light3, light4;

/**
 * Bump depth
 */
  private int bdepth = 200;

/**
 * Light intensity values
 */
  private int intens = 200;

 public void setDefaults() { productCode = 0x3f05; }

 public void  update(Graphics  g){
   if(runner != null){
   frameStart = System.currentTimeMillis();

   // Setup runs once, because initialized is set only at its end; a failed image load returns
   // first and leaves it false.
   if(!initialized){
     scr = new Screen32(appletWidth,appletHeight);

     // Every pixel gets the background colour, so the first frame drawn below shows a plain fill
     // while the image loads.
     for(int i=0;i<scr.width*scr.height;i++) {
      scr.pixels[i] = backgroundColor;
     }

     colorModel = new DirectColorModel(32,0xff0000,0xff00,0xff);
     imageSource = new MemoryImageSource(scr.getWidth(),scr.getHeight(),
                              colorModel,scr.getPixels(),0,scr.getWidth());
     // offscreen reads scr's pixel array through imageSource; flushing it before each drawImage
     // makes later writes to scr visible.
     offscreen = createImage(imageSource);
     showStatus("Applet initializing.");
     offscreen.flush();
     g.drawImage(offscreen,0,0,this);


  /*------------------The bumpmapster------------------------------*/

  bdepth = 200;
  intens = 200;

  param = getParameter("image");
  Image im = getImage(getDocumentBase(),param);

  MediaTracker tr = new MediaTracker(this);
  tr.addImage(im, 0);
  // Loading blocks here; an interrupt doesn't stop the setup below, but a load error ends it.
  try { tr.waitForAll(); }
  catch (InterruptedException e) { }
  // On a load error, the image name is kept in failedImage and update returns before any lights or
  // buffers exist.
  if(tr.isErrorAny()) {
    loadFailed = true;
    failedImage = param;
    return;
  }

  // The size is read only after the tracker finished, so it is known here and both Screen32
  // objects match the source image.
  int w = im.getWidth(this);
  int h = im.getHeight(this);

  screen = new Screen32(w,h);
  buffer = new Screen32(w,h);

  screen.loadImage(im);

  int lsx = 90;
  int lsy = 90;
  int red_ambience = 120;
  int green_ambience = 120;
  int blue_ambience = 120;

  param = getParameter("bumpheight");
  // A value that is not an integer makes Integer.parseInt throw NumberFormatException out of
  // update.
  if (param != null) bdepth = Integer.parseInt(param);

  param = getParameter("light");
  if (param != null) intens = Integer.parseInt(param);

  param = getParameter("ambiencer");
  if (param != null) red_ambience = Integer.parseInt(param);

  param = getParameter("ambienceg");
  if (param != null) green_ambience = Integer.parseInt(param);

  param = getParameter("ambienceb");
  if (param != null) blue_ambience = Integer.parseInt(param);

  param = getParameter("lightsizex");
  if (param != null) lsx = Integer.parseInt(param);

  param = getParameter("lightsizey");
  if (param != null) lsy = Integer.parseInt(param);


  light1 = new Light(lsx,lsy,0,0);
  light2 = new Light(lsx,lsy,0,0);
  light3 = new Light(lsx,lsy,0,0);
  light4 = new Light(lsx,lsy,0,0);

  light1.setColor(255,255,255,intens);
  light2.setColor(255,127,255,intens);
  light3.setColor(255,255,127,intens);
  light4.setColor(127,127,255,intens);

  light1.applyAmbience(screen,buffer,red_ambience,
                                   green_ambience,blue_ambience);
  light1.applyAmbience(screen,scr,red_ambience,
                                   green_ambience,blue_ambience);

  // With bdepth 0, bmap stays null, so the per-frame branch below must test the same condition
  // before using it.
  if(bdepth != 0)
    bmap = new BumpMap(screen,bdepth);

 /*------------------------/The bumpmapster-------------------------*/

     initialized = true;
     showStatus("");
   }

   if(!paused){

     // The light orbits the screen centre: with a width of 320, x = 160 + 70*sin(angleX) stays
     // within 90..230.
     light1.setPosition(((int) (Math.sin(light1.angleX)*70 +
                                      (scr.width >> 1))),((int)
                   (Math.sin(light1.angleY)*90) + (scr.height >> 1)));

     // The x and y angles step by different amounts per frame, so the path is a Lissajous curve
     // rather than a circle.
     light1.angleX += 0.052;
     light1.angleY += 0.07;

     light2.setPosition(
                   ((int) (Math.sin(light2.angleX)*75 + (scr.width>>1))),
                   ((int) (Math.sin(light2.angleY)*95) + (scr.height>>1)));

     light2.angleX += -0.06;
     light2.angleY += 0.05;

     light3.setPosition(((int) (Math.sin(light3.angleX)*80 + (scr.width>>1))),
                   ((int)(Math.sin(light3.angleY)*100) + (scr.height>>1)));
     light3.angleX += 0.07;
     light3.angleY += 0.063;

     light4.setPosition(
                   ((int) (Math.sin(light4.angleX)*95 + (scr.width>>1))),
                   ((int) (Math.sin(light4.angleY)*110) + (scr.height>>1)));
     light4.angleX += 0.061;
     light4.angleY += -0.075;

     light1.restore(buffer,scr);
     light2.restore(buffer,scr);
     light3.restore(buffer,scr);
     light4.restore(buffer,scr);

     if(bdepth != 0) {
       light1.drawBumped(buffer,scr,bmap);
       light2.drawBumped(buffer,scr,bmap);
       light3.drawBumped(buffer,scr,bmap);
       light4.drawBumped(buffer,scr,bmap);
     }
     else {
       light1.draw(buffer,scr);
       light2.draw(buffer,scr);
       light3.draw(buffer,scr);
       light4.draw(buffer,scr);
     }

  }
  else showStatus("http://www.vendor.example/");

  offscreen.flush();
  g.drawImage(offscreen,0,0,this);

  /*---------------------- framerate fix   ----------------*/

  frameEnd = System.currentTimeMillis();
  // With frameTime 40 and a 15 ms frame, t is 25 and the thread sleeps 25 ms; a 50 ms frame gives
  // t = -10, so it sleeps only 1 ms.
  long t = frameTime - (frameEnd - frameStart);

  if(t > 0){
    try{ Thread.sleep(t);} catch(Exception e){}
  }
  else{
     try{ Thread.sleep(1);} catch(Exception e){}
  }
 }
}
}
