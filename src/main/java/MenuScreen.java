/*
 * Runs a five-row main menu and the pages it opens, switching between them through the integer
 * state: 0 is the menu list and states 1 to 5 are selectedItem + 1. keyPressed only changes fields
 * and asks ResourceLoader for images. paint runs every frame and reads those fields to slide the
 * buttons in, draw the current page and drive timed tab transitions. On page 1 a key queues a
 * transition and locks input, paint counts frames, then openScreen hands control to a LoopPlayer
 * scene. Page 4 hands control to a RegistrationScreen at once, and onShow clears the queued flags
 * and lock when the menu is shown again.
 */
import javax.microedition.lcdui.Graphics;

import gameui.GameCanvas;
import gameui.GameView;

public final class MenuScreen
  implements GameView
{
 /**
  * Set by onShow, onHide and goBack; while true, paint blacks out the screen before drawing.
  */
 boolean redraw;
 
 GameCanvas host;

 /**
  * Highlighted main-menu row, 0 to 4, wrapping at both ends; opening it sets state to selectedItem
  * + 1.
  */
 int selectedItem;
 /**
  * Highlighted link on page 5, only 0 or 1; picks firstUrl or secondUrl and which row paint draws
  * in yellowFont.
  */
 int selectedSubItem;
 
 /**
  * Category passed to the LoopPlayer once a queued transition finishes: 0, 2 or 3 depending on the
  * key pressed on page 1.
  */
 int pendingCategory;
 
 /**
  * Each queued flag picks which tab image paint shows during a transition; the flags stay set
  * until onShow clears them.
  */
 boolean loopsTabQueued;
 
 boolean synthsTabQueued;
 
 boolean beatsTabQueued;
 
 /**
  * While true, keyPressed ignores every key; set when a transition is queued and cleared by
  * openScreen or onShow.
  */
 boolean inputLocked;
 
 ResourceLoader gameData;
 
 LoopPlayer subScreen;
 
 RegistrationScreen sendScreen;
 
 /**
  * 0 is the main menu; 1 to 5 are the pages opened from rows 0 to 4, and page 4 hands over to a
  * RegistrationScreen.
  */
 public int state;
 /**
  * Counts paint frames during a queued transition; the sub-screen opens once it exceeds 5, which
  * is the sixth frame after the key.
  */
 public int transitionTimer;
 /**
  * Vertical offset of the help text on page 2, kept at 0 or below and changed in steps of 5.
  */
 int scrollY = 0;
 
 public MenuScreen(GameCanvas host, ResourceLoader gameData, boolean mainMenu)
   throws Exception
 {
  this.host = host;
  this.gameData = gameData;
  this.state = 0;
  this.selectedItem = 0;
  this.selectedSubItem = 0;
  // A menu built with mainMenu false starts directly on page 1, the state that the first row
  // opens.
  if (mainMenu)
   this.state = 0;
  else {
   this.state = 1;
  }
  // Sets the button offsets that paint then counts down, which slides the menu buttons in.
  reloadData();
  this.loopsTabQueued = false;
  this.synthsTabQueued = false;
  this.beatsTabQueued = false;
 }
 
 public final void reloadData() {
  this.gameData.setButtonOffsets();
 }
 
 /**
  * Goes back one level. From any page it returns to state 0 and reloads the button offsets and the
  * state 0 background and title. From the menu itself it stops the host. Leaving page 1 first
  * releases the studio resources loaded when it was entered.
  */
 private void goBack() {
  this.redraw = true;
  if (this.state == 1) {
   this.gameData.releaseStudio();
  }
  if (this.state != 0) {
   this.state = 0;
   this.selectedSubItem = 0;
   System.gc();
   reloadData();
   ResourceLoader.loadBackground(0);
   ResourceLoader.loadTitleImage(0);
  }
  else {
   this.host.stop();
  }
 }
 
 public boolean keyPressed(int keyCode) {
  // Keys that arrive during a tab transition are dropped, but the method still reports them as
  // handled.
  if (!this.inputLocked)
   try {
    switch (keyCode) {
    // Steps the selection back, wrapping row 0 to 4 and link 0 to 1; on the help page it scrolls
    // the text down by 5 towards the limit of 0.
    case -84: 
    if (this.state == 0) {
       if (this.selectedItem > 0) {
        this.selectedItem -= 1;
       } else if (this.selectedItem == 0) {
        this.selectedItem = 4;
       }
      }
    else if (this.state == 5) {
       if (this.selectedSubItem > 0) {
        this.selectedSubItem -= 1;
       } else if (this.selectedSubItem == 0) {
        this.selectedSubItem = 1;
       }
      }
    else if ((this.state != 1) && (this.state == 2) && (this.scrollY < 0))
       this.scrollY += 5;
      break;
    // Steps the selection forward with wrap-around and queues category 2 on page 1. On the help
    // page it scrolls by 5 while scrollY is above -(lineHeight * 8). With a line height of 12 it
    // stops at -100, the first step at or below -96.
    case -81: 
      if (this.state == 0) {
     if (this.selectedItem < 4) {
       this.selectedItem += 1;
      }
     else {
       this.selectedItem = 0;
      }
      }
    else if (this.state == 5) {
     if (this.selectedSubItem < 1) {
       this.selectedSubItem += 1;
      }
     else {
       this.selectedSubItem = 0;
      }
    }
    else if (this.state == 1) {
     this.synthsTabQueued = true;
      this.inputLocked = true;
      this.pendingCategory = 2;
      this.transitionTimer = 0;
     
    }
    else if ((this.state == 2) && (this.scrollY > -(this.gameData.whiteFont.lineHeight() * 8)))
      this.scrollY -= 5;
      break;
    // On page 1 it queues category 3; on pages 2, 3 and 5 it goes back to the menu; on the menu
    // and page 4 it does nothing.
    case -80: 
    if (this.state == 1) {
     this.beatsTabQueued = true;
     this.inputLocked = true;
      this.pendingCategory = 3;
      this.transitionTimer = 0;
    }
    else {
     if (this.state == 5) {
       goBack();

      }
    else if (this.state == 2) {
       goBack();

      }
    else {
       if (this.state != 3) break;
      goBack();

      }
    }
      break;
    // Opens the highlighted row from the menu, loading its background and title before any page
    // setup; on page 1 it queues category 0.
    case -83: 
    if (this.state == 0) {
       // Rows map to states in order, so row 2 gives state 3, the credits page.
       this.state = (this.selectedItem + 1);
       ResourceLoader.loadBackground(this.state);
       ResourceLoader.loadTitleImage(this.state);
       if (this.state == 1)
        this.gameData.loadStudio();
      
       if (this.state == 2) {
        this.scrollY = 0;
       }
       if (this.state == 4) {
        // The registration screen receives this menu; switchScene hands drawing and keys over to
        // it.
        this.sendScreen = new RegistrationScreen(this.host, this.gameData, this);
        this.host.switchScene(this.sendScreen, true);
   
       }
       
      }
     else if (this.state == 1) {
      this.loopsTabQueued = true;
      this.inputLocked = true;
      this.pendingCategory = 0;
      this.transitionTimer = 0;
     }
     break;
    // Follows the same opening path as -83 but checks page 1 last. On page 5 it opens the
    // highlighted link instead, and on page 1 it does nothing.
    case -82: // open the selected item
    case -7: 
    if (this.state == 0) {
       this.state = (this.selectedItem + 1);
       ResourceLoader.loadBackground(this.state);
       ResourceLoader.loadTitleImage(this.state);
       if (this.state == 2)
        this.scrollY = 0;
       if (this.state == 4) {
        this.sendScreen = new RegistrationScreen(this.host, this.gameData, this);
        this.host.switchScene(this.sendScreen, true);
       }
       
       if (this.state != 1) break;
      this.gameData.loadStudio();
      }
      else if (this.state == 5) {
      if (this.selectedSubItem == 0) this.host.openUrl(this.gameData.firstUrl); else
       this.host.openUrl(this.gameData.secondUrl);
     }
     break;
    // Goes back from any state, so on the menu this stops the host.
    case -6: 
      goBack();
    }
   } catch (Exception error) {
    System.out.println(error);
   }
  return true;
 }
 
 /**
  * Draws one frame and also advances the animations: the button slide-in on every call and the
  * transition countdown on page 1, so the frame rate sets their speed.
  */
 public final void paint(Graphics graphics)
 {
  // Each offset drops by 5 per frame but never goes below 0, ending between 0 and 4; for example
  // 23 becomes 18, 13, 8, 3 and stays at 3.
  for (int j = 0; j < this.gameData.buttonOffsets.length; j++) {
   if (this.gameData.buttonOffsets[j] - 5 >= 0) {
    this.gameData.buttonOffsets[j] -= 5;
   }
  }
  
  // Blacks out the four margins around the centred frameWidth by frameHeight area. Shift binds
  // looser than minus, so with width 240 and frameWidth 176 the left band is (240 - 176) >> 1 = 32
  // wide.
  if (this.redraw) {
   graphics.setColor(0);
   graphics.fillRect(0, 0, this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight());
   graphics.fillRect(this.host.getWidth() + this.host.frameWidth >> 1, 0, this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight());
   graphics.fillRect(this.host.getWidth() - this.host.frameWidth >> 1, 0, this.host.frameWidth, this.host.getHeight() - this.host.frameHeight >> 1);
   graphics.fillRect(this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight() + this.host.frameHeight >> 1, this.host.frameWidth, this.host.getHeight() - this.host.frameHeight >> 2);
  }
  
  // Relies on the colour 0 set just above, since both blocks share the same condition.
  if (this.redraw) {
   graphics.fillRect(0, 0, this.host.getWidth(), this.host.getHeight());
   
  }
  
  // The background and title are ResourceLoader statics, reloaded for the current state by goBack
  // and the open-row keys.
  graphics.drawImage(ResourceLoader.backgroundImage, this.host.getWidth() >> 1, this.host.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
  graphics.drawImage(ResourceLoader.titleImage, 0, 8, Graphics.TOP | Graphics.LEFT);
  if (this.state == 1)
   graphics.drawImage(this.gameData.softLabelHome, 0, this.host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
  // Draws all five buttons with their off images, then overlays the highlighted one with menuImage
  // loaded for selectedItem + 1.
  if (this.state == 0) {
     graphics.drawImage(this.gameData.creditsOffImage, this.gameData.buttonOffsets[2], 253, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(this.gameData.sendOffImage, this.gameData.buttonOffsets[3], 191, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(this.gameData.whyOffImage, this.gameData.buttonOffsets[4], 163, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(this.gameData.instructionsOffImage, this.gameData.buttonOffsets[1], 135, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(this.gameData.enterStudioOffImage, this.gameData.buttonOffsets[0], 90, Graphics.TOP | Graphics.LEFT);
    ResourceLoader.loadMenuImage(this.selectedItem + 1);
    // Rows and buttonOffsets indices differ: rows 2, 3 and 4 use offsets 4, 3 and 2 at y 163, 191
    // and 253, matching the off images above.
    switch (this.selectedItem) {
    case 0: 
    graphics.drawImage(ResourceLoader.menuImage, this.gameData.buttonOffsets[0], 90, Graphics.TOP | Graphics.LEFT);
      break;
    case 1: 
    graphics.drawImage(ResourceLoader.menuImage, this.gameData.buttonOffsets[1], 135, Graphics.TOP | Graphics.LEFT);
      break;
    case 2: 
      graphics.drawImage(ResourceLoader.menuImage, this.gameData.buttonOffsets[4], 163, Graphics.TOP | Graphics.LEFT);
      break;
    case 3: 
    graphics.drawImage(ResourceLoader.menuImage, this.gameData.buttonOffsets[3], 191, Graphics.TOP | Graphics.LEFT);
      break;
    case 4: 
    graphics.drawImage(ResourceLoader.menuImage, this.gameData.buttonOffsets[2], 253, Graphics.TOP | Graphics.LEFT);
     
    } 
    
  }
  else if (this.state == 3) {
   graphics.drawImage(this.gameData.softLabelHome, 0, this.host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
   // Credits are clipped to a 195-pixel window starting at y 120; the clip is set again after each
   // line so a clip change inside drawText cannot carry over to the next line.
   graphics.setClip(20, 120, this.host.getWidth(), 195);
   for (int i = 0; i < Messages.creditsLines.length; i++) {
    this.gameData.whiteFont.drawText(graphics, Messages.creditsLines[i], 20, 120 + this.gameData.whiteFont.lineHeight() * i, -1, true);
    graphics.setClip(20, 120, this.host.getWidth(), 195);
   }
   // Restores the full-screen clip before returning.
   graphics.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
   return;
  }
  // Page 4 draws only the background and title; the RegistrationScreen it switched to paints
  // itself.
  if (this.state == 4) {
   return;
  }
  if (this.state == 2) {
   // The help window is 11 lines tall and every line shifts by scrollY, so at scrollY -100 the
   // first line sits at y -7.
   graphics.setClip(15, 90, this.host.getWidth(), this.gameData.whiteFont.lineHeight() * 11);
   for (int i = 0; i < Messages.helpLines.length; i++) {
    this.gameData.whiteFont.drawText(graphics, Messages.helpLines[i], 15, 93 + this.scrollY + this.gameData.whiteFont.lineHeight() * i, -1, true);
    
  }
  graphics.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
  graphics.setColor(0xFFFFFF);
 
  graphics.drawImage(this.gameData.softLabelHome, 0, this.host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
  // An upward arrow shows while the text can scroll back and a downward one while it can scroll
  // further; both are centred at the bottom.
  if (this.scrollY < 0) {
   graphics.fillTriangle((this.host.getWidth() >> 1) - 15, this.host.getHeight() - 5, (this.host.getWidth() >> 1) - 5, this.host.getHeight() - 5, (this.host.getWidth() >> 1) - 10, this.host.getHeight() - (this.gameData.softLabelHome.getHeight() - 10));
  }
  
  if (this.scrollY > -(this.gameData.whiteFont.lineHeight() * 8)) {
   graphics.fillTriangle((this.host.getWidth() >> 1) + 15, this.host.getHeight() - (this.gameData.softLabelHome.getHeight() - 10), (this.host.getWidth() >> 1) + 5, this.host.getHeight() - (this.gameData.softLabelHome.getHeight() - 10), (this.host.getWidth() >> 1) + 10, this.host.getHeight() - 5);
    return;
   }
  }
  else
  {
   
   // Page 5 stacks text rows one line apart, plus one extra pixel per row; the highlighted link
   // row uses yellowFont and the other uses whiteFont.
   if (this.state == 5) {
    graphics.drawImage(this.gameData.softLabelHome, 0, this.host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    graphics.drawImage(this.gameData.saintLogoImage, 15, 85, Graphics.TOP | Graphics.LEFT);
   
    this.gameData.whiteFont.drawText(graphics, "Uz Ovozli Sevgi She'rlari", 16, 140, true);
    this.gameData.whiteFont.drawText(graphics, "Versiyasi 1.9", 16, 141 + this.gameData.whiteFont.lineHeight(), true);
    this.gameData.whiteFont.drawText(graphics, "Dastur tarjimoni", 50, 142 + this.gameData.whiteFont.lineHeight() * 2, true);
    this.gameData.whiteFont.drawText(graphics, "Aziz Karimov", 16, 143 + this.gameData.whiteFont.lineHeight() * 3, true);
    this.gameData.whiteFont.drawText(graphics, "Yuklamalar sayti", 16, 144 + this.gameData.whiteFont.lineHeight() * 4, true);
    this.gameData.whiteFont.drawText(graphics, "downloads.example", 16, 145 + this.gameData.whiteFont.lineHeight() * 5, true);
    this.gameData.whiteFont.drawText(graphics, "E-mail", 16, 146 + this.gameData.whiteFont.lineHeight() * 6, true);
    this.gameData.whiteFont.drawText(graphics, "contact@mail.example", 16, 147 + this.gameData.whiteFont.lineHeight() * 7, true);
   this.gameData.whiteFont.drawText(graphics, "", 16, 148 + this.gameData.whiteFont.lineHeight() * 8, true);
   if (this.selectedSubItem == 0) {
     this.gameData.yellowFont.drawText(graphics, "", 16 + this.gameData.whiteFont.textWidth("Yuklamalar sayti"), 144 + this.gameData.whiteFont.lineHeight() * 4, true);
     
    this.gameData.whiteFont.drawText(graphics, "", 16 + this.gameData.whiteFont.textWidth(""), 148 + this.gameData.whiteFont.lineHeight() * 8, true);
     return;
    }
   this.gameData.whiteFont.drawText(graphics, "", 16 + this.gameData.whiteFont.textWidth("Yuklamalar sayti"), 144 + this.gameData.whiteFont.lineHeight() * 4, true);
   this.gameData.yellowFont.drawText(graphics, "", 16 + this.gameData.whiteFont.textWidth(""), 148 + this.gameData.whiteFont.lineHeight() * 8, true);
   return;
  }
   
   if (this.state == 1) {
    // Each queued transition shows its own tab image (6, 8 or 7) and ticks the shared timer; on
    // the tick past 5 it restores tab 0 and opens the sub-screen.
    if (this.loopsTabQueued) {
     ResourceLoader.loadTabImage(6);
     this.transitionTimer += 1;
     if (this.transitionTimer > 5) {
      ResourceLoader.loadTabImage(0);
      openScreen(this.pendingCategory);
      }
     }
   if (this.synthsTabQueued) {
    ResourceLoader.loadTabImage(8);
    this.transitionTimer += 1;
     if (this.transitionTimer > 5) {
      ResourceLoader.loadTabImage(0);
      openScreen(this.pendingCategory);
     }
   }
   
   if (this.beatsTabQueued) {
    ResourceLoader.loadTabImage(7);
      this.transitionTimer += 1;
      if (this.transitionTimer > 5) {
     ResourceLoader.loadTabImage(0);
      openScreen(this.pendingCategory);
      }
    }
   // A failure while drawing the tab image is ignored so the frame still completes.
   try { graphics.drawImage(ResourceLoader.tabImage, 0, this.host.getHeight() >> 1, Graphics.VCENTER | Graphics.LEFT);
   } catch (Throwable error) {}
   }
  }
 }
 
 public final void attach(GameCanvas canvas) {
 }
 
 /**
  * Clearing the queued flags matters: they stay set after openScreen, and its timer reset would
  * otherwise let paint count to 6 again and reopen the sub-screen.
  */
 public final void onShow() {
  this.redraw = true;
  this.loopsTabQueued = false;
  this.synthsTabQueued = false;
  this.beatsTabQueued = false;
  this.inputLocked = false;
 }
 
 public final void onHide()
 {
 this.redraw = true;
 }
 
 public final boolean isBusy() {
  return false;
 }
 
 /**
  * Completes a queued transition. It resets the timer and input lock, releases the menu button
  * images and runs the garbage collector. Then it builds a LoopPlayer for the category and
  * switches to it. Errors are printed, and it always returns true.
  */
 private boolean openScreen(int category)
 {
  try {
   this.transitionTimer = 0;
   this.inputLocked = false;
   this.gameData.releaseMenuButtons();
   
   System.gc();
   this.subScreen = new LoopPlayer(this.host, this.gameData, this, category);
   this.host.switchScene(this.subScreen, true);
  }
  catch (Exception error)
  {
  System.out.println(error);
  }
  return true;
 }
}
