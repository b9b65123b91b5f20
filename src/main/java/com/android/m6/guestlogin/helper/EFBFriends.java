/*
 * Names the three audiences a Facebook game request can target.
 */
package com.android.m6.guestlogin.helper;

/**
 * Which friends a Facebook game request is offered to (inviteFacebookFriends).
 */
public enum EFBFriends {
    APP_USERS,
    APP_NON_USERS,
    ALL_USERS
}
