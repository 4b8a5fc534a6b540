/*
 * Runs a sound-pad screen where number keys play short AMR clips from the current category. While
 * recording, each press is appended to a queue with its delay since the previous clip, so the
 * sequence can be replayed with the same spacing. keyPressed updates the recording and playing
 * flags and the category. playTrack owns the single Player and, through releasePlayer, restarts
 * the recording clock, while paint draws the labels and drives replay. Replay takes three frames
 * via drawState: the key sets it to 1, the next paint moves it to 2 and returns, and the following
 * paint runs the blocking playQueue and resets it to 0.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import gameui.GameCanvas;
import gameui.GameView;

public final class LoopPlayer implements GameView {

	/**
	 * Name of the button image last loaded, so paint reloads it only when the category or key
	 * changes; starting empty makes the first press always load.
	 */
	private String lastTrack;

	GameCanvas canvas;
	ResourceLoader gameData;
	MenuScreen menuScreen;

	boolean recording;
	boolean playing;
	
	int category;
	int selectedIndex;

	/**
	 * Each element is a two-item Vector: the clip path String, then a Long delay in milliseconds.
	 */
	Vector queue;
	/**
	 * Time playQueue began waiting for the current entry.
	 */
	private long pieceStart; 
	/**
	 * Reference time for the next queued delay; set when recording starts and reset each time a
	 * clip starts while recording.
	 */
	private long recordStart;

	/**
	 * 0 is normal drawing, 1 means replay was requested, and 2 means the next paint runs the
	 * replay.
	 */
	private int drawState = 0;

	public LoopPlayer(GameCanvas canvas, ResourceLoader gameData, MenuScreen menuScreen, int category) throws Exception{

		this.canvas = canvas;
		this.gameData = gameData;
		this.menuScreen = menuScreen;

		this.category = category;
		recording = false;
		playing = false;

		selectedIndex = -1;
		selectCategory(category);
		
		queue = new Vector();
		lastTrack = "";
		volume = 80;
	}

    public final void attach(GameCanvas v) {
    }

	/**
	 * Categories 0, 2 and 3 load backgrounds 6, 7 and 8; any other value loads nothing. Load
	 * errors are printed and ignored.
	 */
	private void selectCategory(int category) {

		System.gc();
		try {
			if (category == 0)
				ResourceLoader.loadBackground(6);
			else if (category == 2)
				ResourceLoader.loadBackground(7);
			else if (category == 3)
				ResourceLoader.loadBackground(8);
		} catch (Exception e) {
			System.out.println(e);
		}		
	}

    public final void onShow() {
		recording = false;
		playing = false;
		selectedIndex = -1;
    }

	/**
	 * Both flags are cleared before handing control back, so this screen is idle when shown again;
	 * menu art is reloaded first.
	 */
	private void exitToMenu() {
		recording = false;
		playing = false;
		System.gc();
		menuScreen.state = 1;
		selectedIndex = -1; 
		gameData.loadMenuButtons();
		ResourceLoader.loadBackground(1);
		ResourceLoader.loadTitleImage(1);
		canvas.switchScene(menuScreen, true);
	}

	/**
	 * Category 0 gives loops, 2 gives synths, and any other value, including 1, gives beats; e.g.
	 * category 2 and index 4 give "/synths_4", which playTrack extends with ".amr".
	 */
	private String trackPath(int i) {

		System.out.println("Returning a String");
		if (category == 0)
			return "/loops_" + i;
		else if (category == 2)
			return "/synths_" + i;
		else
			return "/beats_" + i;
	}

    public final boolean keyPressed(int keyCode) {

		// Reset on every key so that only a digit press below triggers a clip.
		selectedIndex = -1;

		switch (keyCode) {
		// The record key starts a fresh recording when idle, stops it while recording, and is
		// ignored during replay.
		case -82:
			if (recording && !playing)
				recording = false;
			else if (!recording && !playing)
				startRecording();
			else if (playing && !recording) {}
			break;
		case '*':
        	volumeDown();
			break;
		case '#':
			volumeUp();
			break;
		// With a recorded queue and nothing active, this asks paint to start replay, and returning
		// here skips the clip step; while recording, it stops the recording instead.
		case -7:
			if (!recording && !playing && queue.size() > 0) {
				drawState = 1;
				return true;
			}
			else
			if (!playing && recording)
				recording = false;
			break;
		case -6:
			exitToMenu();
			break;
		// Key 0 works only in category 1, keys 6 to 9 not in category 0, and no digit works during
		// replay.
		case '0': if (category == 1 && !playing) selectedIndex = 0; break;
		case '1': if (!playing) selectedIndex = 1; break;
		case '2': if (!playing) selectedIndex = 2; break;
		case '3': if (!playing) selectedIndex = 3; break;
		case '4': if (!playing) selectedIndex = 4; break;
		case '5': if (!playing) selectedIndex = 5; break;
		case '6': if (category != 0 && !playing) selectedIndex = 6; break;
		case '7': if (category != 0 && !playing) selectedIndex = 7; break;
		case '8': if (category != 0 && !playing) selectedIndex = 8; break;
		case '9': if (category != 0 && !playing) selectedIndex = 9; break;

		case -80:
			category = 3;
			selectCategory(category);
			break;
		case -81:
			category = 2;
			selectCategory(category);
			break;
		case -83:
			category = 0;
			selectCategory(category);
			break;
		}

		// The entry is queued before playing because playTrack resets recordStart, so each delay
		// is measured from the previous clip. Example: recording starts at 1000 ms and key 3 at
		// 1500 queues 500, restarting the clock near 1500; key 5 at 2300 then queues about 800.
		// Exceptions are dropped.
		if (selectedIndex > -1 && !playing) {
			try {
				if (recording)
					queueTrack(trackPath(selectedIndex), (System.currentTimeMillis() - recordStart));
				playTrack(trackPath(selectedIndex));
			} catch (Exception e) {}
		}

		return true;
    }
    
	/**
	 * Plays entries in order, spinning on the clock until each delay has passed since the previous
	 * clip started, so replay keeps the recorded spacing. It blocks its caller and exits at once
	 * if playing is cleared while waiting.
	 */
	private void playQueue() {

		playing = true;
		// Play the contents of the queue
		for (int i = 0; i < queue.size(); i++) {

			long time   = ((Long) ((Vector) queue.elementAt(i)).elementAt(1)).longValue();
			String file = ((Vector) queue.elementAt(i)).elementAt(0).toString();
			
			pieceStart = System.currentTimeMillis();
			
			// Busy-wait for the recorded delay, aborting if playback was stopped
			while (time > (System.currentTimeMillis() - pieceStart)) {
				if (!playing) return;
			}

			playTrack(file);
		}
		playing = false;
	}

	/**
	 * Discards the previous recording before the clock starts.
	 */
	private void startRecording() {

		queue.removeAllElements();
		recording = true;
		recordStart = System.currentTimeMillis();
	}

    /**
     * Errors on stop, deallocate or close are swallowed, so the reference is still dropped.
     */
    private void releasePlayer() {
		
		if (player != null) {
			try {
				player.stop();
				player.deallocate();
				player.close();
			} catch (Throwable t) {
			}
		}
		player = null;
		System.gc();

		// Restarts the clock so the next queued delay counts from this clip.
		if (recording)
			recordStart = System.currentTimeMillis();
    }
    
    private Player player;

    private void playTrack(String track) {

		// Sound backend 3 gets a 100 ms pause before the old player is released.
		if (ResourceLoader.getSoundBackend() == 3)
			try { Thread.sleep(100); } catch (Throwable t) {}

		releasePlayer();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(track + ".amr"), "audio/amr");

			// Repeats realize, prefetch and start until the player reports STARTED.
			while (player.getState() != Player.STARTED) {
				player.realize();
				player.prefetch();
				player.start();
			}

			// Adjust the volume
			try {
				// Volume failures are ignored and the clip plays at its default level.
				VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
		        vc.setLevel(volume);
			} catch (Exception e) {
			}
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Level passed to VolumeControl, 0 to 100; it starts at 80 and changes in steps of 10.
     */
    public int volume;
    
    private void volumeUp() {
    	// From 80, raising stops at 100 and lowering stops at 0.
    	if (volume < 100)
    		volume += 10;
	}

    private void volumeDown() {
    	if (volume > 0)
    		volume -= 10;
	}

	private void queueTrack(String track, long time) {

	    try {
	        System.out.println("PUSH:" + track + "|" + time);
			Vector entry = new Vector();
			entry.addElement(track);
			entry.addElement(new Long(time));
			queue.addElement(entry);
	    } catch (Exception e) {
	    	System.out.println(e);
	    }
	}

    public final void onHide() {
    }

    public final void paint(Graphics g) {

		g.setColor(0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(0);

		// Black bars fill the left, right, top and bottom margins around the centred frame.
		g.fillRect(0, 0, (canvas.getWidth()-canvas.frameWidth) >> 1, canvas.getHeight());
		g.fillRect((canvas.getWidth()+canvas.frameWidth) >> 1, 0,
				(canvas.getWidth()-canvas.frameWidth) >> 1, canvas.getHeight());
		g.fillRect((canvas.getWidth()-canvas.frameWidth) >> 1, 0, 
				canvas.frameWidth, (canvas.getHeight()-canvas.frameHeight) >> 1);
		g.fillRect((canvas.getWidth()-canvas.frameWidth) >> 1, (canvas.getHeight()+canvas.frameHeight) >> 1, 
				canvas.frameWidth, (canvas.getHeight()-canvas.frameHeight) >> 2);

		g.drawImage(ResourceLoader.backgroundImage, 
				canvas.getWidth() >> 1, 
				canvas.getHeight() >> 1, 
				Graphics.VCENTER | Graphics.HCENTER);

		if (drawState < 1) {
			// STOP LABEL
			if (playing || recording)
				g.drawImage(gameData.softLabelStop, canvas.getWidth(), canvas.getHeight(), 
					Graphics.BOTTOM | Graphics.RIGHT);
	
			// PLAY LABEL 
			if (queue.size() != 0) {
				if (!recording && !playing) {
					g.drawImage(gameData.softLabelPlay, canvas.getWidth(), canvas.getHeight(), 
						Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
		}

		// RECORDING STATUS
		if (recording && (System.currentTimeMillis() % 200) > 100) {
			// Blinks: the red dot shows when the millisecond clock modulo 200 exceeds 100, about
			// half of each 200 ms.
			g.setColor(0xFF0000); 
			g.fillArc((canvas.getWidth() >> 1) - 5, canvas.getHeight() - 25, 20, 20, 0, 360);
		}

		// RECORD LABEL
		if (!recording && !playing && drawState < 1)
			g.drawImage(gameData.softLabelRecord, (canvas.getWidth() >> 1) + 2, canvas.getHeight(), 
				(Graphics.BOTTOM | Graphics.HCENTER));

		// BUTTON
    	if (selectedIndex != -1 && player != null && player.getMediaTime() > 0)
			try {
				// The image name lacks the leading slash that trackPath adds and is compared with
				// lastTrack, so repeated frames reuse the loaded image.
				if (category == 0) {
					if (!lastTrack.equals("loops_" + selectedIndex)) {
						lastTrack = "loops_" + selectedIndex;
						ResourceLoader.loadButtonImage(lastTrack);
					}
				} else if (category == 2) {
					if (!lastTrack.equals("synths_" + selectedIndex)) {
						lastTrack = "synths_" + selectedIndex;
						ResourceLoader.loadButtonImage(lastTrack);
					}
				} else if (category == 3) {
					if (!lastTrack.equals("beats_" + selectedIndex)) {
						lastTrack = "beats_" + selectedIndex;
						ResourceLoader.loadButtonImage(lastTrack);
					}
				}
				// Press Imprint
		    	g.drawImage(ResourceLoader.buttonImage, 
					canvas.getWidth() >> 1, 
					canvas.getHeight() >> 1,
					Graphics.VCENTER | Graphics.HCENTER);
			} catch (Throwable t) {}

		if (drawState < 1)
			// BACK
			g.drawImage(gameData.softLabelBack, 0, canvas.getHeight(), 
				Graphics.BOTTOM | Graphics.LEFT);

		// This frame only drew without the soft labels; replay starts on the next paint.
		if (drawState == 1) {
			drawState++;
			return;
		} else if (drawState == 2) {
			// Blocks inside paint until the whole queue has played.
			playQueue();
			drawState = 0;
		}
    }
	
    public final boolean isBusy() {
		// Always reports busy.
		return true;
    }
}
