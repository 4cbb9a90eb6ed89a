package com.dravanix.tv.ui.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Gives a view a click sound: a raw sound that plays on each click, by touch or key. It listens
 * through the view's accessibility delegate, so the view keeps its own listeners.
 */
public class ClickSound extends View.AccessibilityDelegate {
	private final Context context;
	private final int rawId;

	private ClickSound(Context context, int rawId) {
		this.context = context;
		this.rawId = rawId;
	}

	public static void attach(View view, int rawId, Context context) {
		view.setAccessibilityDelegate(new ClickSound(context, rawId));
		view.setSoundEffectsEnabled(false);
	}

	@Override
	public void sendAccessibilityEvent(View host, int eventType) {
		if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
			MediaPlayer player = MediaPlayer.create(context, rawId);
			if (player != null) {
				player.setOnCompletionListener(MediaPlayer::release);
				player.start();
			}
		}
		super.sendAccessibilityEvent(host, eventType);
	}
}
