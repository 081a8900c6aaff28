/*
 * Plain holder for one notice: id, content, start time and end time, each kept as a string with
 * getters and setters.
 */
package net.cyrabex.king.android.beans;

/**
 * A notice from the init response: id, content and its start and end time.
 */

public class Notify {

    private String id;
    private String content;
    /**
     * The start and end times are stored as given. Nothing here parses them or checks that the
     * start comes before the end.
     */
    private String startTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
