package gameui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A scene shown on the game canvas: it is attached once, receives the
 * mapped key codes, paints itself and is told when it is shown or hidden.
 */

public interface GameView {

    void attach(GameCanvas canvas) throws IOException;

    boolean keyPressed(int keyCode);

    void onShow();

    void onHide();

    void paint(Graphics graphics);

    boolean isBusy();
}
