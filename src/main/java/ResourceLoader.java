/*
 * Loads and holds the application's images, bitmap fonts and settings, and stores a user name in
 * the device record store. The constructor picks a font family by platform, reads the fonts and
 * two URLs from a Vector of key=value lines via findValue, then runs initialize. initialize loads
 * the startup background, title, menu buttons and soft labels while advancing the static
 * loadProgress counter. Screen-specific images live in static fields that the static load methods
 * replace by state number. readLines turns a resource into a Vector of trimmed lines, the shape
 * findValue searches, and loadFont, splitAll and parseWidths split ¬-separated values.
 */
import gameui.GameCanvas;
import gameui.ImageFont;
import gameui.TextRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ResourceLoader {

  /**
   * Set to 20 at the start of initialize, raised by one for each image loaded, and forced to 100
   * when loading finishes.
   */
  public static int loadProgress = 0;
  /**
   * loadSoftLabels appends " Soft " here when any soft-label image fails to load.
   */
  public static String statusText = ": ";
  /**
   * True only while initialize runs.
   */
  public static boolean loading = false;

  Image enterStudioOffImage;
  Image instructionsOffImage;
  Image creditsOffImage;
  Image sendOffImage;
  Image whyOffImage;
  Image saintLogoImage;

  int[] buttonOffsets;

  Image softLabelHome;
  Image softLabelSubmit;
  Image softLabelSend;
  Image softLabelBack;
  Image softLabelRecord;
  Image softLabelPlay;
  Image softLabelStop;

  String firstUrl;
  String secondUrl;

  TextRenderer whiteFont;
  TextRenderer yellowFont;
  TextRenderer blackFont;

  /**
   * Each static image is replaced by its load method, which lets the previous image be collected.
   */
  public static Image backgroundImage;
  public static Image titleImage;
  public static Image buttonImage;
  public static Image menuImage;
  public static Image tabImage;

  // Active menu image
  public static int menuState = -1;

  static {
    // The parsed table is not kept
    parseLongs("0\u00ac411\u00ac823\u00ac1235\u00ac1646\u00ac2058\u00ac2470\u00ac2881\u00ac3292\u00ac3703\u00ac4115\u00ac4525\u00ac4936\u00ac5347\u00ac5757\u00ac6167\u00ac6577\u00ac6986\u00ac7396\u00ac7805\u00ac8213\u00ac8622\u00ac9030\u00ac9437\u00ac9845\u00ac10252\u00ac10658\u00ac11064\u00ac11470\u00ac11875\u00ac12280\u00ac12684\u00ac13088\u00ac13491\u00ac13894\u00ac14296\u00ac14697\u00ac15098\u00ac15499\u00ac15898\u00ac16298\u00ac16696\u00ac17094\u00ac17491\u00ac17888\u00ac18283\u00ac18679\u00ac19073\u00ac19466\u00ac19859\u00ac20251\u00ac20642\u00ac21033\u00ac21422\u00ac21811\u00ac22199\u00ac22586\u00ac22972\u00ac23357\u00ac23742\u00ac24125\u00ac24507\u00ac24889\u00ac25269\u00ac25649\u00ac26027\u00ac26404\u00ac26781\u00ac27156\u00ac27530\u00ac27903\u00ac28275\u00ac28646\u00ac29016\u00ac29385\u00ac29752\u00ac30119\u00ac30484\u00ac30848\u00ac31210\u00ac31572\u00ac31932\u00ac32291\u00ac32649\u00ac33005\u00ac33360\u00ac33714\u00ac34066\u00ac34417\u00ac34767\u00ac35115\u00ac35462\u00ac35808\u00ac36152\u00ac36495\u00ac36836\u00ac37176\u00ac37514\u00ac37851\u00ac38187\u00ac38521\u00ac38853\u00ac39184\u00ac39513\u00ac39841\u00ac40167\u00ac40492\u00ac40815\u00ac41136\u00ac41456\u00ac41774\u00ac42090\u00ac42405\u00ac42718\u00ac43030\u00ac43339\u00ac43647\u00ac43954\u00ac44258\u00ac44561\u00ac44862\u00ac45161\u00ac45459\u00ac45754\u00ac46048\u00ac46340\u00ac46631\u00ac46919\u00ac47206\u00ac47490\u00ac47773\u00ac48054\u00ac48333\u00ac48610\u00ac48885\u00ac49159\u00ac49430\u00ac49700\u00ac49967\u00ac50232\u00ac50496\u00ac50757\u00ac51017\u00ac51274\u00ac51530\u00ac51783\u00ac52034\u00ac52284\u00ac52531\u00ac52776\u00ac53019\u00ac53260\u00ac53499\u00ac53736\u00ac53971\u00ac54203\u00ac54433\u00ac54662\u00ac54888\u00ac55112\u00ac55333\u00ac55553\u00ac55770\u00ac55985\u00ac56198\u00ac56409\u00ac56618\u00ac56824\u00ac57028\u00ac57230\u00ac57429\u00ac57626\u00ac57821\u00ac58014\u00ac58204\u00ac58393\u00ac58578\u00ac58762\u00ac58943\u00ac59122\u00ac59298\u00ac59472\u00ac59644\u00ac59814\u00ac59981\u00ac60145\u00ac60308\u00ac60468\u00ac60625\u00ac60781\u00ac60933\u00ac61084\u00ac61232\u00ac61377\u00ac61520\u00ac61661\u00ac61799\u00ac61935\u00ac62069\u00ac62199\u00ac62328\u00ac62454\u00ac62578\u00ac62699\u00ac62817\u00ac62933\u00ac63047\u00ac63158\u00ac63267\u00ac63373\u00ac63477\u00ac63578\u00ac63676\u00ac63772\u00ac63866\u00ac63957\u00ac64046\u00ac64132\u00ac64215\u00ac64296\u00ac64375\u00ac64451\u00ac64524\u00ac64595\u00ac64663\u00ac64729\u00ac64792\u00ac64852\u00ac64910\u00ac64966\u00ac65019\u00ac65069\u00ac65117\u00ac65162\u00ac65205\u00ac65245\u00ac65282\u00ac65317\u00ac65349\u00ac65379\u00ac65406\u00ac65431\u00ac65453\u00ac65472\u00ac65489\u00ac65503\u00ac65515\u00ac65524\u00ac65530\u00ac65534");
  }

  public ResourceLoader(GameCanvas gameCanvas, Vector properties) throws IOException {
    // Platform names starting with nokia or sony get the condensed fonts, and every other platform
    // gets the monospace ones. Each font key must exist in properties, or findValue throws out of
    // the constructor.
    if (ResourceLoader.isNokiaOrSony()) {
      whiteFont = loadFont("fontTextCondensedWhite", properties, false);
      yellowFont = loadFont("fontTextCondensedYellow", properties, false);
      blackFont = loadFont("fontTextCondensedBlack", properties, false);
    } else {
      whiteFont = loadFont("fontTextMonospaceWhite", properties, false);
      yellowFont = loadFont("fontTextMonospaceYellow", properties, false);
      blackFont = loadFont("fontTextMonospaceBlack", properties, false);
    }
    // As with the fonts, a missing URL1 or URL2 key makes the constructor throw a
    // RuntimeException.
    firstUrl = findValue("URL1", properties);
    secondUrl = findValue("URL2", properties);

    // Must be allocated before initialize, because initialize ends by calling setButtonOffsets,
    // which writes into this array.
    buttonOffsets = new int[5];

    initialize();
  }

  /**
   * Probes the platform for a sound backend code. A platform name starting with j2me returns 3.
   * Otherwise the first class found by Class.forName decides: the Samsung class returns 2, the
   * mmpp class 4 and the Nokia class 1, and 0 means none was found. The order of checks settles
   * the result on a device that has several of these classes.
   */
  public static int getSoundBackend() {
    if (System.getProperty("microedition.platform") != null) {
      if (System.getProperty("microedition.platform").toLowerCase().startsWith("j2me")) {
        return 3;
      }
    }
    try {
      Class.forName("com.samsung.util.AudioClip");
      return 2;
    } catch (ClassNotFoundException e) {
    }
    try {
      Class.forName("mmpp.media.MediaPlayer");
      return 4;
    } catch (ClassNotFoundException e) {
    }
    try {
      Class.forName("com.nokia.mid.sound.Sound");
      return 1;
    } catch (ClassNotFoundException e) {
    }
    return 0;
  }

  /**
   * Case-insensitive prefix test on microedition.platform; a null property returns false.
   */
  public static boolean isNokiaOrSony() {
    if (System.getProperty("microedition.platform") != null) {
      if (System.getProperty("microedition.platform").toLowerCase().startsWith("nokia")
          || System.getProperty("microedition.platform").toLowerCase().startsWith("sony")) {
        return true;
      }
    }
    return false;
  }

  /**
   * State 0 drops the tab image and states 6 to 8 load a highlighted tab. Any other state, or a
   * load failure, which is swallowed, keeps the current image.
   */
  public static void loadTabImage(int enterState) {
    try {
      switch (enterState) {
        case 0:
          // destroy
          tabImage = null;
          break;
        case 6:
          tabImage = Image.createImage("/loops_on.png");
          break;
        case 7:
          tabImage = Image.createImage("/beats_on.png");
          break;
        case 8:
          tabImage = Image.createImage("/synths_on.png");
          break;
      }
    } catch (Throwable t) {
    }
    System.gc();
  }

  /**
   * Skips the reload when the requested state is already loaded. menuState is updated before
   * loading, so a failure resets it to -1 to force a retry on the next call. States outside 1 to 5
   * are recorded but change no image.
   */
  public static void loadMenuImage(int enterState) {
    if (enterState == menuState) {
      return;
    }

    menuState = enterState;

    try {
      switch (menuState) {
        case 1:
          menuImage = Image.createImage("/mainmenu_enterstudio_on.png");
          break;
        case 2:
          menuImage = Image.createImage("/mainmenu_instructions_on.png");
          break;
        case 3:
          menuImage = Image.createImage("/mainmenu_why_on.png");
          break;
        case 4:
          menuImage = Image.createImage("/mainmenu_send_on.png");
          return;
        case 5:
          menuImage = Image.createImage("/mainmenu_credits_on.png");
          break;
      }
    } catch (Throwable t) {
      menuState = -1;
    }
  }

  /**
   * Builds the resource path from the name, so "play" loads /play_on.png; on failure the previous
   * buttonImage is kept.
   */
  public static void loadButtonImage(String str) {
    try {
      buttonImage = Image.createImage("/" + str + "_on.png");
    } catch (Exception e) {
    }
    System.gc();
  }

  /**
   * Collecting garbage first frees memory before the new image is decoded. States 2, 3 and 5 share
   * one generic background. A failed load leaves a 1x1 placeholder, while an unknown state keeps
   * the current image.
   */
  public static void loadBackground(int enterState) {
    System.gc();
    try {
      switch (enterState) {
        case 0:
          backgroundImage = Image.createImage("/mainmenu_background.png");
          break;
        case 1:
          backgroundImage = Image.createImage("/enterstudio_background.png");
          break;
        case 2:
        case 3:
        case 5:
          backgroundImage = Image.createImage("/generic_background.png");
          break;
        case 4:
          backgroundImage = Image.createImage("/send_to_mates_background.png");
          break;
        case 6:
          backgroundImage = Image.createImage("/loops_background.png");
          break;
        case 7:
          backgroundImage = Image.createImage("/synths_background.png");
          break;
        case 8:
          backgroundImage = Image.createImage("/beats_background.png");
          break;
      }
    } catch (Throwable t) {
      t.printStackTrace();
      backgroundImage = Image.createImage(1, 1);
    }
    System.gc();
  }

  /**
   * States 0 and 1 get a blank 1x1 title, states 2 to 5 load their own title image, and a failure
   * falls back to the same blank image.
   */
  public static void loadTitleImage(int enterState) {
    try {
      switch (enterState) {
        case 0:
        case 1:
          titleImage = Image.createImage(1, 1);
          break;
        case 2:
          titleImage = Image.createImage("/title_how_to_play.png");
          break;
        case 3:
          titleImage = Image.createImage("/title_why.png");
          break;
        case 4:
          titleImage = Image.createImage("/title_send.png");
          break;
        case 5:
          titleImage = Image.createImage("/title_credits.png");
          break;
      }
    } catch (Throwable t) {
      t.printStackTrace();
      titleImage = Image.createImage(1, 1);
    }
  }

  /**
   * Loads in a set order: background and title for state 0, then menu buttons, then soft labels.
   * Progress starts at 20 and gains one per image, reaching 33 if all thirteen load. It is then
   * set to 100 and held there for half a second while loading is still true.
   */
  private void initialize() {
    loading = true;
    loadProgress = 20;
    loadBackground(0);
    loadTitleImage(0);
    loadMenuButtons();
    loadSoftLabels();

    loadProgress = 100;
    try {
      Thread.sleep(500);
    } catch (Throwable t) {
    }
    setButtonOffsets();
    loading = false;
  }

  private void collectGarbage() {
    System.gc();
  }

  /**
   * Drops the five off-state menu images so they can be collected; they stay null until
   * loadMenuButtons runs again.
   */
  public final void releaseMenuButtons() {
    enterStudioOffImage = null;
    instructionsOffImage = null;
    creditsOffImage = null;
    sendOffImage = null;
    whyOffImage = null;
    System.gc();
  }

  /**
   * Images load in order with one progress step each; if one fails, the ones after it stay null
   * and the stack trace is printed.
   */
  public final void loadMenuButtons() {
    System.out.println("Loading menu buttons");
    try {
      enterStudioOffImage = Image.createImage("/mainmenu_enterstudio_off.png");
      ++loadProgress;
      instructionsOffImage = Image.createImage("/mainmenu_instructions_off.png");
      ++loadProgress;
      creditsOffImage = Image.createImage("/mainmenu_credits_off.png");
      ++loadProgress;
      sendOffImage = Image.createImage("/mainmenu_send_off.png");
      ++loadProgress;
      whyOffImage = Image.createImage("/mainmenu_why_off.png");
      ++loadProgress;
      System.gc();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public final void releaseStudio() {
    System.out.println("releasing studio");
    collectGarbage();
  }

  public final void loadStudio() {
    System.out.println("loading studio");
  }

  /**
   * On a failure the images after the failing one stay null and progress stops advancing; the
   * failure is reported only through statusText.
   */
  private void loadSoftLabels() {
    try {
      saintLogoImage = Image.createImage("/saint_mig_logo.png");
      ++loadProgress;
      softLabelHome = Image.createImage("/softlabel_home.png");
      ++loadProgress;
      softLabelSubmit = Image.createImage("/softlabel_submit.png");
      ++loadProgress;
      softLabelSend = Image.createImage("/softlabel_send.png");
      ++loadProgress;
      softLabelBack = Image.createImage("/softlabel_back.png");
      ++loadProgress;
      softLabelRecord = Image.createImage("/softlabel_record.png");
      ++loadProgress;
      softLabelPlay = Image.createImage("/softlabel_play.png");
      ++loadProgress;
      softLabelStop = Image.createImage("/softlabel_stop.png");
      ++loadProgress;
    } catch (Throwable e) {
      statusText += " Soft ";
    }
  }

  public final void setButtonOffsets() {
    buttonOffsets[0] = 300;
    buttonOffsets[1] = 240;
    buttonOffsets[2] = 200;
    buttonOffsets[3] = 100;
    buttonOffsets[4] = 100;
  }

  /**
   * Returns the user name from record 1 of the name store, decoded with the platform default
   * charset, or null. The store is opened without creating it, so a missing store returns null.
   * Any failure while reading closes and deletes the store, so the next call starts empty.
   */
  public static String readName() {
    RecordStore rs = null;
    String name = null;
    try {
      rs = RecordStore.openRecordStore("mit.knifecrime.name", false);
      byte[] data = rs.getRecord(1);
      name = new String(data, 0, data.length);

      rs.closeRecordStore();
    } catch (Exception ex) {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (Exception ex2) {
      }

      // Delete the record store after a failed read
      try {
        RecordStore.deleteRecordStore("mit.knifecrime.name");
      } catch (Exception ex2) {
      }
    }
    return name;
  }

  /**
   * Recreates both stores with one record each: the name, and the number "0". Both deletes share
   * one try block, so when deleting the name store throws, the number store is left in place.
   * String.valueOf turns a null name into the text "null". Returns false if any open, add or close
   * fails.
   */
  public static boolean saveName(String str) {
    boolean result = true;
    String num = "0";
    RecordStore rs = null;
    try {
      RecordStore.deleteRecordStore("mit.knifecrime.name");
      RecordStore.deleteRecordStore("mit.knifecrime.number");
    } catch (Exception ex2) {
    }

    try {
      rs = RecordStore.openRecordStore("mit.knifecrime.name", true);
      String data = String.valueOf(str);
      byte[] dataBytes = data.getBytes();
      rs.addRecord(dataBytes, 0, dataBytes.length);
      rs.closeRecordStore();

      rs = RecordStore.openRecordStore("mit.knifecrime.number", true);
      data = String.valueOf(num);
      dataBytes = data.getBytes();
      rs.addRecord(dataBytes, 0, dataBytes.length);
      rs.closeRecordStore();
    }

    catch (Exception ex) {
      result = false;
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (Exception ex2) {
        result = false;
      }
    }
    return result;
  }

  /**
   * The font key's value holds ¬-separated fields. The first is an image resource name and the
   * second a prefix for the Chars, Widths, WhiteSpace and optional Height keys. Missing keys other
   * than Height throw from findValue, while a missing or unparsable Height falls back to the image
   * height. constantWidth selects ImageFont over TextRenderer.
   */
  private static TextRenderer loadFont(
      String fontName, Vector properties, boolean constantWidth) throws IOException {
    String fontProperty = findValue(fontName, properties);

    String[] propertyValues = splitAll(fontProperty);

    Image image = Image.createImage("/" + propertyValues[0]);
    String chars = findValue(propertyValues[1] + "Chars", properties);
    int[] widths = parseWidths(findValue(propertyValues[1] + "Widths", properties));
    int gap = Integer.parseInt(findValue(propertyValues[1] + "WhiteSpace", properties));
    // The table size is the last character's code taken modulo 256, and each character is stored
    // at its code minus 33, so '!' maps to slot 0. With chars ending in 'z' (code 122) the table
    // has 122 slots and 'z' lands in slot 89.
    int[] fontWidths = new int[(256 + chars.charAt(chars.length() - 1)) % 256];
    int height = 0;
    try {
      height = Integer.parseInt(findValue(propertyValues[1] + "Height", properties));
    } catch (Exception e) {
      height = image.getHeight();
    }
    for (int i = 0; i < chars.length(); ++i) {
      // widths must hold at least one value per character in chars, in the same order.
      int character = chars.charAt(i) - 33;
      fontWidths[character] = widths[i];
    }
    if (constantWidth) {
      return new ImageFont(image, fontWidths, gap, height);
    } else {
      return new TextRenderer(image, fontWidths, gap, height);
    }
  }

  /**
   * Counts the ¬ separators to size the array, then parses each field in turn. For example "5¬7¬3"
   * gives {5, 7, 3}. An empty field, including an empty input, throws NumberFormatException.
   */
  private static int[] parseWidths(String str) {
    int count = 1;
    int pos = 0;
    for (int i = 0; i < str.length(); ++i) {
      if (str.charAt(i) == '\u00AC') {
        ++count;
      }
    }
    int[] result = new int[count];
    for (int i = 0; i < count - 1; ++i) {
      result[i] = Integer.parseInt(str.substring(pos, str.indexOf("\u00AC", pos)));
      pos = str.indexOf("\u00AC", pos) + 1;
    }
    result[count - 1] = Integer.parseInt(str.substring(pos));
    return result;
  }

  /**
   * Returns exactly howMany fields, and the last takes the rest of the string. With fewer than
   * howMany - 1 separators, indexOf returns -1 and substring throws.
   */
  private static String[] splitFields(String str, int howMany) {
    int pos = 0;
    String[] result = new String[howMany];
    for (int i = 0; i < howMany - 1; ++i) {
      result[i] = str.substring(pos, str.indexOf('\u00AC', pos));
      pos = str.indexOf('\u00AC', pos) + 1;
    }
    result[howMany - 1] = str.substring(pos);
    return result;
  }

  /**
   * The loop stops when indexOf returns -1, which makes the sum 0; each separator found adds one
   * field, so "a¬b" yields two.
   */
  private static String[] splitAll(String str) {
    int pos = 0;
    int count = 1;
    while ((pos = str.indexOf('\u00AC', pos) + 1) > 0) {
      ++count;
    }
    return splitFields(str, count);
  }

  /**
   * Scans from the last line to the first, so a later duplicate key wins over an earlier one. The
   * key must appear as key= at the start of a line, so "URL1" does not match "URL10=...". Throws a
   * RuntimeException when no line matches.
   */
  private static String findValue(String preamble, Vector properties) {
    String value;
    preamble += "=";
    for (int i = properties.size() - 1; i >= 0; --i) {
      value = (String) properties.elementAt(i);
      if (value.startsWith(preamble)) {
        return value.substring(preamble.length());
      }
    }
    throw new RuntimeException("Unable to find " + preamble);
  }

  /**
   * Reads the resource in 250-character chunks. A partial line at the end of one chunk carries
   * over in str to the next read, and text after the last linefeed is added only if non-empty. An
   * empty line between two linefeeds becomes an empty string.
   */
  static Vector readLines(String filename) throws IOException {
    InputStream is;
    InputStreamReader reader;
    int count;
    int start;
    StringBuffer str = new StringBuffer();
    char[] buffer = new char[250];
    Vector result = new Vector();
    // A null stream means the resource is absent and is reported as an IOException.
    if ((is = filename.getClass().getResourceAsStream(filename)) == null) {
      throw new IOException("File not found");
    }
    reader = new InputStreamReader(is);
    count = reader.read(buffer);
    while (count > 0) {
      start = 0;
      for (int i = 0; i < count; ++i) {
        switch (buffer[i]) {
          // The space left by a CR is removed by the later trim when it ends a line, so CRLF files
          // give the same lines as LF files.
          case '\r': // carriage return
          {
            // replace CR with space
            buffer[i] = ' ';
            break;
          }
          // The switch has already matched when the replacement is made, so this character is not
          // seen as a line end and stays inside the current line as an embedded newline.
          case '|':
          {
            // '|' becomes a newline inside the value
            buffer[i] = '\n';
            break;
          }
          case '\n': // Linefeed
          {
            str.append(buffer, start, i - start);
            start = i + 1;
            // Read line into vector
            result.addElement(str.toString().trim());
            str.delete(0, str.length());
            break;
          }
        }
      }
      str.append(buffer, start, count - start);
      count = reader.read(buffer);
    }
    if (str.length() > 0) {
      result.addElement(str.toString().trim());
    }
    reader.close();
    System.gc();
    return result;
  }

  /**
   * Widens the int list from parseWidths into longs, so each value is still limited to the int
   * range.
   */
  private static long[] parseLongs(String str) {
    long[] result;
    int[] temp = parseWidths(str);
    result = new long[temp.length];
    for (int i = 0; i < result.length; ++i) {
      result[i] = temp[i];
    }
    return result;
  }
}
