import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import gameui.ActiveScene;
import gameui.GameCanvas;

public final class SplashScreen
  implements ActiveScene {
  private long startTime;
 private GameCanvas host;
 private Image splashImage;

 public Vector configLines;
  public String statusText;

  public SplashScreen() {
 }

 public ResourceLoader loader;
  
 /**
  * Reads the config and builds the ResourceLoader. A failure there is printed, and the splash
  * image still loads.
  */
 public void attach(GameCanvas canvas)
   throws IOException {
  this.host = canvas;
  try {
     this.configLines = ResourceLoader.readLines("/config.txt");
   // images load once the MIDlet exists: the emulator finds them through it
   this.loader = new ResourceLoader(this.host, this.configLines);
   ResourceLoader.loadProgress = 101;
  } catch (Throwable error) {
   error.printStackTrace();
  }
  this.splashImage = Image.createImage("/splash.png");
  // The splash image size becomes the frame size that other screens use for their black margins.
  canvas.frameWidth = this.splashImage.getWidth();
  canvas.frameHeight = this.splashImage.getHeight();
  this.startTime = System.currentTimeMillis();
  canvas.scheduleTask(this, 1, 100);
  System.out.println(this.statusText);
 }

 public boolean keyPressed(int keyCode) {
  return false;
 }

 public void onHide() {
 }

 public void onShow() {
 }

 public void paint(Graphics graphics) {
  graphics.setColor(0);
  graphics.fillRect(0, 0, this.host.getWidth(), this.host.getHeight());
  graphics.drawImage(this.splashImage, this.host.getWidth() >> 1, this.host.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
  graphics.setColor(0xF4F4F3);
  if (ResourceLoader.isNokiaOrSony()) {
  loader.whiteFont.drawText(graphics, "Ajoyib uzbekcha sevgi", this.host.getWidth() >> 1, 3 + (this.host.getHeight() >> 1), 0);
   loader.whiteFont.drawText(graphics, "Xush kelibsiz.", this.host.getWidth() >> 1, 3 + (this.host.getHeight() >> 1) + loader.whiteFont.lineHeight(), 0);
   loader.whiteFont.drawText(graphics, "She'rlarini eshitishga tayyorlaning", this.host.getWidth() >> 1, 3 + (this.host.getHeight() >> 1) + loader.whiteFont.lineHeight() * 2, 0);
  }
  else {
  loader.whiteFont.drawText(graphics, "Loading...", this.host.getWidth() >> 1, (this.host.getHeight() >> 1) + loader.whiteFont.lineHeight(), 0);
  }
  // Leaves the splash only once loading has finished and at least 2000 ms have passed since
  // attach.
  if ((!ResourceLoader.loading) && (System.currentTimeMillis() - this.startTime >= 2000L))
   try
   {
    // "".equals never throws on null, so the null test after it still runs. An empty or missing
    // name both lead to name entry.
    if (("".equals(ResourceLoader.readName())) || (ResourceLoader.readName() == null))
    this.host.setScene(new NameEntryScreen(this.host, loader));
    else
     this.host.setScene(new MenuScreen(this.host, loader, true));
   } catch (Throwable error) {
    error.printStackTrace();
   }
 }

 public boolean isBusy() {
  return false;
 }
}
