package com.dravanix.tv.app;

/** A screen that plays through the player service. */
public interface PlayerCallback {
}
