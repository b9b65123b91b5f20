/*
 * Holds one push. Its id is also the notification id and the alarm's request code, so two pushes
 * with the same id overwrite each other.
 */
package com.quadeno.sea.sdk.pushlocal;

/**
 * One local push of the bootstrap reply: id, title, message and timer (the seconds to wait, then
 * the time to post it in epoch milliseconds once converted).
 */
public class LocalPushData {
    private int id;
    private String title;
    private String message;
    private long timer;

    public LocalPushData(int id, String title, String message, long timer) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.timer = timer;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTimer() {
        return timer;
    }

    /**
     * The only mutable field; it holds whichever unit was set last, and nothing here records which
     * one that is.
     */
    public void setTimer(long timer) {
        this.timer = timer;
    }
}
