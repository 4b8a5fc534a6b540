/*
 * Collects a player name through a multi-tap text field. Once the name is non-empty after
 * trimming, it saves it and switches to a main menu built in the constructor. keyPressed edits or
 * submits the field, and paint redraws the background, title, a white input box with the current
 * text and the submit soft label on every frame. Leaving with -6 or -8 stops the host instead.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import gameui.GameCanvas;
import gameui.GameView;
import gameui.MultiTapInput;

public final class NameEntryScreen
  implements GameView
{
  
 Image backgroundImage;
 Image titleImage;
 
 /**
  * Read only in paint: the cursor underscore is appended while cursorTick / 10 is 0, which holds
  * for the initial value.
  */
 int cursorTick = 0;
 
 boolean needsRedraw;
 
 ResourceLoader gameData;
 MultiTapInput nameField; 
 
 GameView menuScreen;
 
 GameCanvas host;
 
 public NameEntryScreen(GameCanvas host, ResourceLoader gameData)
   throws Exception
 {
  this.host = host;
  this.gameData = gameData;
  // The menu is built up front in main-menu mode, so its button offsets are ready before the name
  // is submitted.
  this.menuScreen = new MenuScreen(this.host, gameData, true);
  this.nameField = new MultiTapInput(this.gameData.blackFont, 180, 10, false, false);
  this.nameField.setText("");
  this.backgroundImage = Image.createImage("/entername_background.png");
  this.titleImage = Image.createImage("/title_enter_name.png");
 }
 
 public void attach(GameCanvas canvas) {
 }
 
 public void onShow() {
  this.needsRedraw = true;
 }
 
 private void goBack() {
  this.host.stop();
 }
 
 public boolean keyPressed(int keyCode) {
  switch (keyCode) {
  case -80: 
   this.nameField.backspace();
   break;
  case -8: 
   goBack();
   break;
  // Submits only a name that is non-empty after trimming and saves the trimmed text; the
  // background image is dropped because this screen is being left.
  case -82: 
   if (!this.nameField.getText().trim().equals("")) {
    ResourceLoader.saveName(this.nameField.getText().trim());
    this.backgroundImage = null;
    
    System.gc();
    this.host.switchScene(this.menuScreen, true);
   }
   else
   {
    System.out.println("NAME BLANK");
   }
   break;
  case -7: 
   if (!this.nameField.getText().trim().equals("")) {
    ResourceLoader.saveName(this.nameField.getText().trim());
    this.backgroundImage = null;
  
    System.gc();
    this.host.switchScene(this.menuScreen, true);
   }
   else
   {
    System.out.println("NAME BLANK");
   }
   break;
  case -6: 
   goBack();
   break;
  // Only logs whether the name is blank; nothing is saved.
  case -83: 
   if (!this.nameField.getText().trim().equals(""))
   {
    System.out.println("NAME SET");
   }
   else
   {
    System.out.println("NAME BLANK");
   }
   break;
  default: 
   // Keys reach the field only while it holds fewer than 10 characters, so a full name can only
   // shrink through backspace.
   if (this.nameField.getText().length() < 10) {
    this.nameField.handleKey(keyCode);
   }
   break;
  }
  
  return true;
 }

 public void onHide() {
  this.needsRedraw = true;
 }
 
 public void paint(Graphics graphics)
 {
  // Blacks out the margins around the centred frame and then the whole screen, the same as the
  // menu.
  if (this.needsRedraw) {
   graphics.setColor(0);
   graphics.fillRect(0, 0, this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight());
   graphics.fillRect(this.host.getWidth() + this.host.frameWidth >> 1, 0, this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight());
   graphics.fillRect(this.host.getWidth() - this.host.frameWidth >> 1, 0, this.host.frameWidth, this.host.getHeight() - this.host.frameHeight >> 1);
   graphics.fillRect(this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight() + this.host.frameHeight >> 1, this.host.frameWidth, this.host.getHeight() - this.host.frameHeight >> 2);
  }
  
  if (this.needsRedraw) {
   graphics.setColor(0);
   graphics.fillRect(0, 0, this.host.getWidth(), this.host.getHeight());
  }
  
  graphics.drawImage(this.backgroundImage, this.host.getWidth() >> 1, this.host.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
  graphics.drawImage(this.titleImage, 0, 153, Graphics.TOP | Graphics.LEFT);
  graphics.setColor(0xFFFFFF);
  // The name is drawn over this 180 by 22 white box at (30, 225).
  graphics.fillRect(30, 225, 180, 22);
  this.gameData.blackFont.drawText(graphics, this.nameField.getText() + (this.cursorTick / 10 == 0 ? "_" : ""), this.host.getWidth() >> 1, 228, false);
  graphics.drawImage(this.gameData.softLabelSubmit, this.host.getWidth(), this.host.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
 }
 

 public boolean isBusy() {
  return false;
 }
}
