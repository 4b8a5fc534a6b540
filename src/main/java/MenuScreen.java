import javax.microedition.lcdui.Graphics;

import gameui.GameCanvas;
import gameui.GameView;

public final class MenuScreen
  implements GameView
{
 boolean redraw;
 
 GameCanvas host;

 int selectedItem;
 int selectedSubItem;
 
 int pendingState;
 
 boolean soundOneQueued;
 
 boolean soundTwoQueued;
 
 boolean soundThreeQueued;
 
 boolean inputLocked;
 
 ResourceLoader gameData;
 
 LoopPlayer subScreen;
 
 RegistrationScreen helpScreen;
 
 public int state;
 public int transitionTimer;
 int scrollY = 0;
 
 public MenuScreen(GameCanvas paramGameCanvas, ResourceLoader paramResourceLoader, boolean paramBoolean)
   throws Exception
 {
  this.host = paramGameCanvas;
  this.gameData = paramResourceLoader;
  this.state = 0;
  this.selectedItem = 0;
  this.selectedSubItem = 0;
  if (paramBoolean)
   this.state = 0;
  else {
   this.state = 1;
  }
  reloadData();
  this.soundOneQueued = false;
  this.soundTwoQueued = false;
  this.soundThreeQueued = false;
 }
 
 public final void reloadData() {
  this.gameData.setColumnWidths();
 }
 
 private void advance() {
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
 
 public boolean keyPressed(int paramInt) {
  if (!this.inputLocked)
   try {
    switch (paramInt) {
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
     this.soundTwoQueued = true;
      this.inputLocked = true;
      this.pendingState = 2;
      this.transitionTimer = 0;
     
    }
    else if ((this.state == 2) && (this.scrollY > -(this.gameData.whiteFont.lineHeight() * 8)))
      this.scrollY -= 5;
      break;
    case -80: 
    if (this.state == 1) {
     this.soundThreeQueued = true;
     this.inputLocked = true;
      this.pendingState = 3;
      this.transitionTimer = 0;
    }
    else {
     if (this.state == 5) {
       advance();

      }
    else if (this.state == 2) {
       advance();

      }
    else {
       if (this.state != 3) break;
      advance();

      }
    }
      break;
    case -83: 
    if (this.state == 0) {
       this.state = (this.selectedItem + 1);
       ResourceLoader.loadBackground(this.state);
       ResourceLoader.loadTitleImage(this.state);
       if (this.state == 1)
        this.gameData.loadStudio();
      
       if (this.state == 2) {
        this.scrollY = 0;
       }
       if (this.state == 4) {
        this.helpScreen = new RegistrationScreen(this.host, this.gameData, this);
        this.host.switchScene(this.helpScreen, true);
   
       }
       
      }
     else if (this.state == 1) {
      this.soundOneQueued = true;
      this.inputLocked = true;
      this.pendingState = 0;
      this.transitionTimer = 0;
     }
     break;
    case -82: // open the selected item
    case -7: 
    if (this.state == 0) {
       this.state = (this.selectedItem + 1);
       ResourceLoader.loadBackground(this.state);
       ResourceLoader.loadTitleImage(this.state);
       if (this.state == 2)
        this.scrollY = 0;
       if (this.state == 4) {
        this.helpScreen = new RegistrationScreen(this.host, this.gameData, this);
        this.host.switchScene(this.helpScreen, true);
       }
       
       if (this.state != 1) break;
      this.gameData.loadStudio();
      }
      else if (this.state == 5) {
      if (this.selectedSubItem == 0) this.host.openUrl(this.gameData.firstUrl); else
       this.host.openUrl(this.gameData.secondUrl);
     }
     break;
    case -6: 
      advance();
    }
   } catch (Exception localException) {
    System.out.println(localException);
   }
  return true;
 }
 
 public final void paint(Graphics paramGraphics)
 {
  for (int j = 0; j < this.gameData.columnWidths.length; j++) {
   if (this.gameData.columnWidths[j] - 5 >= 0) {
    this.gameData.columnWidths[j] -= 5;
   }
  }
  
  if (this.redraw) {
   paramGraphics.setColor(0);
   paramGraphics.fillRect(0, 0, this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight());
   paramGraphics.fillRect(this.host.getWidth() + this.host.frameWidth >> 1, 0, this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight());
   paramGraphics.fillRect(this.host.getWidth() - this.host.frameWidth >> 1, 0, this.host.frameWidth, this.host.getHeight() - this.host.frameHeight >> 1);
   paramGraphics.fillRect(this.host.getWidth() - this.host.frameWidth >> 1, this.host.getHeight() + this.host.frameHeight >> 1, this.host.frameWidth, this.host.getHeight() - this.host.frameHeight >> 2);
  }
  
  if (this.redraw) {
   paramGraphics.fillRect(0, 0, this.host.getWidth(), this.host.getHeight());
   
  }
  
  paramGraphics.drawImage(ResourceLoader.backgroundImage, this.host.getWidth() >> 1, this.host.getHeight() >> 1, 3);
  paramGraphics.drawImage(ResourceLoader.titleImage, 0, 8, 20);
  if (this.state == 1)
   paramGraphics.drawImage(this.gameData.softLabelHome, 0, this.host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
  if (this.state == 0) {
     paramGraphics.drawImage(this.gameData.creditsOffImage, this.gameData.columnWidths[2], 253, 20);
    paramGraphics.drawImage(this.gameData.sendOffImage, this.gameData.columnWidths[3], 191, 20);
    paramGraphics.drawImage(this.gameData.whyOffImage, this.gameData.columnWidths[4], 163, 20);
    paramGraphics.drawImage(this.gameData.instructionsOffImage, this.gameData.columnWidths[1], 135, 20);
    paramGraphics.drawImage(this.gameData.enterStudioOffImage, this.gameData.columnWidths[0], 90, 20);
    ResourceLoader.loadMenuImage(this.selectedItem + 1);
    switch (this.selectedItem) {
    case 0: 
    paramGraphics.drawImage(ResourceLoader.menuImage, this.gameData.columnWidths[0], 90, 20);
      break;
    case 1: 
    paramGraphics.drawImage(ResourceLoader.menuImage, this.gameData.columnWidths[1], 135, 20);
      break;
    case 2: 
      paramGraphics.drawImage(ResourceLoader.menuImage, this.gameData.columnWidths[4], 163, 20);
      break;
    case 3: 
    paramGraphics.drawImage(ResourceLoader.menuImage, this.gameData.columnWidths[3], 191, 20);
      break;
    case 4: 
    paramGraphics.drawImage(ResourceLoader.menuImage, this.gameData.columnWidths[2], 253, 20);
     
    } 
    
  }
  else if (this.state == 3) {
   paramGraphics.drawImage(this.gameData.softLabelHome, 0, this.host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
   paramGraphics.setClip(20, 120, this.host.getWidth(), 195);
   for (int i1 = 0; i1 < Messages.creditsLines.length; i1++) {
    this.gameData.whiteFont.drawText(paramGraphics, Messages.creditsLines[i1], 20, 120 + this.gameData.whiteFont.lineHeight() * i1, -1, true);
    paramGraphics.setClip(20, 120, this.host.getWidth(), 195);
   }
   paramGraphics.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
   return;
  }
  if (this.state == 4) {
   return;
  }
  if (this.state == 2) {
   paramGraphics.setClip(15, 90, this.host.getWidth(), this.gameData.whiteFont.lineHeight() * 11);
   for (int i1 = 0; i1 < Messages.helpLines.length; i1++) {
    this.gameData.whiteFont.drawText(paramGraphics, Messages.helpLines[i1], 15, 93 + this.scrollY + this.gameData.whiteFont.lineHeight() * i1, -1, true);
    
  }
  paramGraphics.setClip(0, 0, this.host.getWidth(), this.host.getHeight());
  paramGraphics.setColor(16777215);
 
  paramGraphics.drawImage(this.gameData.softLabelHome, 0, this.host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
  if (this.scrollY < 0) {
   paramGraphics.fillTriangle((this.host.getWidth() >> 1) - 15, this.host.getHeight() - 5, (this.host.getWidth() >> 1) - 5, this.host.getHeight() - 5, (this.host.getWidth() >> 1) - 10, this.host.getHeight() - (this.gameData.softLabelHome.getHeight() - 10));
  }
  
  if (this.scrollY > -(this.gameData.whiteFont.lineHeight() * 8)) {
   paramGraphics.fillTriangle((this.host.getWidth() >> 1) + 15, this.host.getHeight() - (this.gameData.softLabelHome.getHeight() - 10), (this.host.getWidth() >> 1) + 5, this.host.getHeight() - (this.gameData.softLabelHome.getHeight() - 10), (this.host.getWidth() >> 1) + 10, this.host.getHeight() - 5);
    return;
   }
  }
  else
  {
   
   if (this.state == 5) {
    paramGraphics.drawImage(this.gameData.softLabelHome, 0, this.host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    paramGraphics.drawImage(this.gameData.saintLogoImage, 15, 85, 20);
   
    this.gameData.whiteFont.drawText(paramGraphics, "Uz Ovozli Sevgi She'rlari", 16, 140, true);
    this.gameData.whiteFont.drawText(paramGraphics, "Versiyasi 1.9", 16, 141 + this.gameData.whiteFont.lineHeight(), true);
    this.gameData.whiteFont.drawText(paramGraphics, "Dastur tarjimoni", 50, 142 + this.gameData.whiteFont.lineHeight() * 2, true);
    this.gameData.whiteFont.drawText(paramGraphics, "Aziz Karimov", 16, 143 + this.gameData.whiteFont.lineHeight() * 3, true);
    this.gameData.whiteFont.drawText(paramGraphics, "Yuklamalar sayti", 16, 144 + this.gameData.whiteFont.lineHeight() * 4, true);
    this.gameData.whiteFont.drawText(paramGraphics, "downloads.example", 16, 145 + this.gameData.whiteFont.lineHeight() * 5, true);
    this.gameData.whiteFont.drawText(paramGraphics, "E-mail", 16, 146 + this.gameData.whiteFont.lineHeight() * 6, true);
    this.gameData.whiteFont.drawText(paramGraphics, "contact@mail.example", 16, 147 + this.gameData.whiteFont.lineHeight() * 7, true);
   this.gameData.whiteFont.drawText(paramGraphics, "", 16, 148 + this.gameData.whiteFont.lineHeight() * 8, true);
   if (this.selectedSubItem == 0) {
     this.gameData.yellowFont.drawText(paramGraphics, "", 16 + this.gameData.whiteFont.textWidth("Yuklamalar sayti"), 144 + this.gameData.whiteFont.lineHeight() * 4, true);
     
    this.gameData.whiteFont.drawText(paramGraphics, "", 16 + this.gameData.whiteFont.textWidth(""), 148 + this.gameData.whiteFont.lineHeight() * 8, true);
     return;
    }
   this.gameData.whiteFont.drawText(paramGraphics, "", 16 + this.gameData.whiteFont.textWidth("Yuklamalar sayti"), 144 + this.gameData.whiteFont.lineHeight() * 4, true);
   this.gameData.yellowFont.drawText(paramGraphics, "", 16 + this.gameData.whiteFont.textWidth(""), 148 + this.gameData.whiteFont.lineHeight() * 8, true);
   return;
  }
   
   if (this.state == 1) {
    if (this.soundOneQueued) {
     ResourceLoader.loadTabImage(6);
     this.transitionTimer += 1;
     if (this.transitionTimer > 5) {
      ResourceLoader.loadTabImage(0);
      openScreen(this.pendingState);
      }
     }
   if (this.soundTwoQueued) {
    ResourceLoader.loadTabImage(8);
    this.transitionTimer += 1;
     if (this.transitionTimer > 5) {
      ResourceLoader.loadTabImage(0);
      openScreen(this.pendingState);
     }
   }
   
   if (this.soundThreeQueued) {
    ResourceLoader.loadTabImage(7);
      this.transitionTimer += 1;
      if (this.transitionTimer > 5) {
     ResourceLoader.loadTabImage(0);
      openScreen(this.pendingState);
      }
    }
   try { paramGraphics.drawImage(ResourceLoader.tabImage, 0, this.host.getHeight() >> 1, 6);
   } catch (Throwable localThrowable) {}
   }
  }
 }
 
 public final void attach(GameCanvas paramGameCanvas) {
 }
 
 public final void onShow() {
  this.redraw = true;
  this.soundOneQueued = false;
  this.soundTwoQueued = false;
  this.soundThreeQueued = false;
  this.inputLocked = false;
 }
 
 public final void onHide()
 {
 this.redraw = true;
 }
 
 public final boolean isBusy() {
  return false;
 }
 
 private boolean openScreen(int paramInt)
 {
  try {
   this.transitionTimer = 0;
   this.inputLocked = false;
   this.gameData.releaseMenuButtons();
   
   System.gc();
   this.subScreen = new LoopPlayer(this.host, this.gameData, this, paramInt);
   this.host.switchScene(this.subScreen, true);
  }
  catch (Exception localException)
  {
  System.out.println(localException);
  }
  return true;
 }
}
