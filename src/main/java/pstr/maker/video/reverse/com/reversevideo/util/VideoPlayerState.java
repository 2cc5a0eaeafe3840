/*
 * Holds mutable playback state for one video: a file name, a message text, a current position, and
 * a start/stop range. Duration and validity are both derived from that range.
 */
package pstr.maker.video.reverse.com.reversevideo.util;

public class VideoPlayerState {
    private int currentTime = 0;
    private String filename;
    private String messageText;
    private int start = 0;
    private int stop = 0;

    public int getCurrentTime() {
        return this.currentTime;
    }

    /**
     * Computed as stop minus start, so start 2000 and stop 5000 give 3000. It goes negative
     * whenever stop is below start.
     */
    public int getDuration() {
        return this.stop - this.start;
    }

    public String getFilename() {
        return this.filename;
    }

    public String getMessageText() {
        return this.messageText;
    }

    public int getStart() {
        return this.start;
    }

    public int getStop() {
        return this.stop;
    }

    /**
     * Equal ends count as invalid, which includes the state right after reset.
     */
    public boolean isValid() {
        return this.stop > this.start;
    }

    /**
     * Clears only the range; currentTime, filename and messageText keep their values.
     */
    public void reset() {
        this.stop = 0;
        this.start = 0;
    }

    public void setCurrentTime(int value) {
        this.currentTime = value;
    }

    public void setFilename(String name) {
        this.filename = name;
    }

    public void setMessageText(String text) {
        this.messageText = text;
    }

    public void setStart(int value) {
        this.start = value;
    }

    public void setStop(int value) {
        this.stop = value;
    }
}
