/*
 * A single callback that reports a click, identified by an integer tag.
 */
package com.android.m6.guestlogin.listener;

public interface ILoginListener {
    public void onClick(int tag);
}
