/*
 * Stand-in for the phone's AMR decoder and speaker: MicroEmulator's own
 * Manager plays only wav and midi. This Manager, ahead of microemulator.jar
 * on the JVM classpath, has the one createPlayer that LoopPlayer calls. Its
 * player reads the whole AMR stream, works out the clip's length from its
 * frames (20 ms each) and plays it silently: the media time grows with the
 * clock up to that length. Each clip started and each volume level set is
 * written to standard output. Only the members LoopPlayer calls do anything.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

public final class Manager {
    // Bytes of an AMR-NB frame, header byte included, by its frame type
    private static final int[] FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (!"audio/amr".equals(type)) {
            throw new MediaException("Unsupported content type: " + type);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int count; (count = stream.read(buffer)) > 0;) {
            bytes.write(buffer, 0, count);
        }
        stream.close();
        byte[] data = bytes.toByteArray();
        if (data.length < 6 || !new String(data, 0, 6, "ISO-8859-1").equals("#!AMR\n")) {
            throw new MediaException("Not an AMR stream");
        }
        int frames = 0;
        for (int i = 6; i < data.length; i += FRAME_BYTES[(data[i] >> 3) & 15]) {
            frames++;
        }
        return new AmrPlayer(frames * 20000L);
    }

    private static final class AmrPlayer implements Player, VolumeControl {
        private final long length;
        private int state = UNREALIZED;
        private long playedBefore;
        private long startedAt;
        private int level = 100;

        AmrPlayer(long length) {
            this.length = length;
        }

        public void realize() {
            state = Math.max(state, REALIZED);
        }

        public void prefetch() {
            state = Math.max(state, PREFETCHED);
        }

        public void start() throws MediaException {
            if (state == CLOSED || state == STARTED) {
                return;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            System.out.println("AMR player: clip of " + length / 1000 + " ms started");
        }

        public void stop() {
            if (state == STARTED) {
                playedBefore = getMediaTime();
                state = PREFETCHED;
            }
        }

        public void deallocate() {
            stop();
            state = Math.min(state, REALIZED);
        }

        public void close() {
            stop();
            state = CLOSED;
        }

        public long getMediaTime() {
            if (state != STARTED) {
                return playedBefore;
            }
            return Math.min(length, playedBefore + (System.currentTimeMillis() - startedAt) * 1000);
        }

        public int getState() {
            return state;
        }

        public Control getControl(String controlType) {
            return "VolumeControl".equals(controlType) ? this : null;
        }

        public int setLevel(int newLevel) {
            level = Math.max(0, Math.min(100, newLevel));
            System.out.println("AMR player: volume " + level);
            return level;
        }

        public int getLevel() {
            return level;
        }

        // Not called by LoopPlayer

        public long setMediaTime(long now) throws MediaException {
            throw new MediaException("not in this stand-in");
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return "audio/amr";
        }

        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public void setMute(boolean mute) {
        }

        public boolean isMuted() {
            return false;
        }
    }
}
