package gameui;

/**
 * Marker interface for scenes.
 */
 
public interface ActiveScene extends GameView {

}
