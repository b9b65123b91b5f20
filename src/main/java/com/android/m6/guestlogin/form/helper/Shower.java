/*
 * Forwards each of its two calls to the SeaForm it wraps, which decides how the screen is opened.
 */
package com.android.m6.guestlogin.form.helper;

/**
 * Shows a SeaForm.
 */
public class Shower {
    private final SeaForm form;

    public Shower(SeaForm form) {
        this.form = form;
    }

    public void ShowLoginFormInterface() {
        form.showLoginForm();
    }

    public void ShowPaymentFormInterface() {
        form.showPaymentForm();
    }
}
