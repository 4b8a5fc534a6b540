/*
 * Starts the game by passing a new SplashScreen instance to the BaseMIDlet superclass constructor.
 */
import gameui.BaseMIDlet;

public final class GameMIDlet extends BaseMIDlet {
 public GameMIDlet() {
  super(new SplashScreen());
 }
}
