/*
 * Lets the player send an SMS invitation to friends, chosen from the address book or typed as one
 * number. The constructor starts a ContactLoader thread that fills the shared fields: entries,
 * loaded, the counts and the page. Until loading ends with at least one entry, the screen stays in
 * typed-number mode. keyPressed, send and paint all branch on the same two things, state and
 * hasContacts(), so the keys and the picture always agree. send opens one Wireless Messaging
 * connection for each number. goBack hands control back to the menu scene.
 */
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import gameui.GameCanvas;
import gameui.GameView;
import gameui.MultiTapInput;

/**
 * Send to mates: lists the mobile numbers that ContactLoader finds, four a
 * page, or asks for one number when there is no address book, and sends
 * each chosen mate one SMS naming the sender.
 */
public final class RegistrationScreen implements GameView {

  // Set by ContactLoader: entries of [name, number, Boolean chosen]
  Vector entries;
  /**
   * hasContacts() needs this flag to be true before it trusts entryCount, so a screen that is
   * still loading behaves as if there were no address book.
   */
  boolean loaded;
  int entryCount;
  /**
   * Pages are numbered from 1. entry() computes (page - 1) * 4 + index, so with 6 entries there
   * are 2 pages, and entry 1 of page 2 is element 5.
   */
  int pageCount;
  /**
   * Number of entries on the final page. For example, 6 entries give 2 here, and 4 entries on a
   * single page give 4.
   */
  int lastPageSize;
  int page;

  // 0 choosing, 1 sent, 2 failed
  int state;
  /**
   * Index within the current page, kept between 0 and pageSize() - 1 and reset to 0 whenever the
   * page changes.
   */
  int selectedEntry;

  GameCanvas host;
  ResourceLoader gameData;
  MenuScreen menuScreen;
  MultiTapInput numberField;

  public RegistrationScreen(GameCanvas host, ResourceLoader gameData, MenuScreen menuScreen) {
    this.host = host;
    this.gameData = gameData;
    this.menuScreen = menuScreen;
    // The field accepts digits only, at most 15 characters and no wider than 180 pixels in the
    // yellow font. It starts empty so that send() sees a length of 0.
    numberField = new MultiTapInput(gameData.yellowFont, 180, 15, true, false);
    numberField.setText("");
    // Loading runs on its own thread so the constructor returns at once. Key presses and painting
    // may therefore run before the contact fields are set.
    new Thread(new ContactLoader(this)).start();
  }

  private boolean hasContacts() {
    return loaded && entryCount > 0;
  }

  private int pageSize() {
    // Every page except the last holds 4 entries.
    return page == pageCount ? lastPageSize : 4;
  }

  private Vector entry(int index) {
    return (Vector) entries.elementAt((page - 1) * 4 + index);
  }

  public void attach(GameCanvas canvas) {
  }

  public void onShow() {
  }

  public void onHide() {
  }

  public boolean isBusy() {
    return false;
  }

  public boolean keyPressed(int keyCode) {
    // The left soft key leaves the screen in every state, even after a send has succeeded or
    // failed.
    if (keyCode == -6) {
      goBack();
    } else if (state != 0) {
      return true;
    } else if (keyCode == -7) {
      // The right soft key sends, whether the screen is in contact mode or typed-number mode.
      send();
    } else if (hasContacts()) {
      switch (keyCode) {
      case -84:
        // The highlight stops at the first and last rows instead of wrapping around.
        selectedEntry = Math.max(selectedEntry - 1, 0);
        break;
      case -81:
        selectedEntry = Math.min(selectedEntry + 1, pageSize() - 1);
        break;
      case -80:
      case -83:
        // Moves one page back for -80 or forward for -83, clamped to 1..pageCount. For example,
        // going forward on page 2 of 2 stays on page 2.
        page = Math.max(1, Math.min(pageCount, page + (keyCode == -80 ? -1 : 1)));
        selectedEntry = 0;
        break;
      case -82:
        Vector chosen = entry(selectedEntry);
        // Flips the chosen flag by replacing the Boolean at position 2. The choice is kept when
        // the page changes, because it lives in the entry itself.
        chosen.setElementAt(new Boolean(!((Boolean) chosen.elementAt(2)).booleanValue()), 2);
        break;
      }
    } else if (keyCode == -80) {
      // Without contacts, -80 deletes the last digit instead of turning a page.
      numberField.backspace();
    } else {
      // Any other key goes to the multi-tap field, which ignores everything except '0' to '9'.
      numberField.handleKey(keyCode);
    }
    return true;
  }

  private void send() {
    Vector numbers = new Vector();
    if (hasContacts()) {
      // Chosen entries are gathered from every page, not only the one on display.
      for (int i = 0; i < entryCount; i++) {
        Vector mate = (Vector) entries.elementAt(i);
        if (((Boolean) mate.elementAt(2)).booleanValue()) {
          numbers.addElement(mate.elementAt(1));
        }
      }
    } else if (numberField.getText().length() > 0) {
      numbers.addElement(numberField.getText());
    }
    // When nothing is chosen or typed, state stays 0 and the screen keeps waiting for input.
    if (numbers.size() == 0) {
      System.out.println("NO MATES");
      return;
    }
    String text = ResourceLoader.readName() + " wants you to hear Uz Ovozli Sevgi She'rlari: "
        + gameData.firstUrl;
    // state is set to success before the loop. A single failed number turns it into 2 for good,
    // and the loop still tries the numbers that remain.
    state = 1;
    for (int i = 0; i < numbers.size(); i++) {
      MessageConnection connection = null;
      try {
        connection = (MessageConnection) Connector.open("sms://" + numbers.elementAt(i));
        TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
        message.setPayloadText(text);
        connection.send(message);
      } catch (Exception e) {
        System.out.println(e);
        state = 2;
      } finally {
        // Each connection is closed even after a failed send. An error while closing is ignored,
        // so it cannot change state.
        try {
          if (connection != null) {
            connection.close();
          }
        } catch (Exception e) {
        }
      }
    }
  }

  private void goBack() {
    // Resets the menu and reloads its data and the images for index 0 before the switch, so the
    // menu does not paint with this screen's background.
    menuScreen.state = 0;
    menuScreen.reloadData();
    ResourceLoader.loadBackground(0);
    ResourceLoader.loadTitleImage(0);
    host.switchScene(menuScreen, true);
  }

  private void drawLines(Graphics g, String[] lines, int y) {
    for (int i = 0; i < lines.length; i++) {
      gameData.whiteFont.drawText(g, lines[i], 15, y + gameData.whiteFont.lineHeight() * i, true);
    }
  }

  public void paint(Graphics g) {
    int lineHeight = gameData.whiteFont.lineHeight();
    g.setColor(0);
    g.fillRect(0, 0, host.getWidth(), host.getHeight());
    g.drawImage(ResourceLoader.backgroundImage, host.getWidth() >> 1, host.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
    g.drawImage(ResourceLoader.titleImage, 0, 8, Graphics.TOP | Graphics.LEFT);
    g.drawImage(gameData.softLabelBack, 0, host.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    if (state != 0) {
      // After a send, only the outcome text is drawn. The list and the send label are left out,
      // which matches keyPressed ignoring every key except back.
      drawLines(g, state == 1 ? Messages.successLines : Messages.failureLines, 90);
      return;
    }
    drawLines(g, Messages.inviteLines, 90);
    // The list starts 10 pixels below the invitation text.
    int y = 100 + lineHeight * Messages.inviteLines.length;
    if (hasContacts()) {
      for (int i = 0; i < pageSize(); i++) {
        Vector mate = entry(i);
        String mark = ((Boolean) mate.elementAt(2)).booleanValue() ? "[x] " : "[ ] ";
        (i == selectedEntry ? gameData.yellowFont : gameData.whiteFont)
            .drawText(g, mark + mate.elementAt(0), 15, y + lineHeight * i, true);
      }
      // The page counter always sits in the fifth row slot and is centred horizontally, so it does
      // not move when the last page is short.
      gameData.whiteFont.drawText(g, page + "/" + pageCount, host.getWidth() >> 1, y + lineHeight * 4, false);
    } else {
      drawLines(g, Messages.phonePromptLines, y);
      // The trailing underscore shows where the next digit will go.
      gameData.yellowFont.drawText(g, numberField.getText() + "_", 15, y + lineHeight * Messages.phonePromptLines.length, true);
    }
    g.drawImage(gameData.softLabelSend, host.getWidth(), host.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
  }
}
