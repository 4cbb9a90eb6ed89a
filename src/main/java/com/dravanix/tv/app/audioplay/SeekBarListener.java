/*
 * Turns the user's drags of the progress bar into seek requests to the audio service and shows the
 * new time at once.
 */
package com.dravanix.tv.app.audioplay;

import android.content.Intent;
import android.widget.SeekBar;

import com.dravanix.tv.service.AudioPlayerService;

/** Moving the bar by hand seeks the service to that time. */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayActivity activity;

	SeekBarListener(AudioPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by AudioReceiver arrives with fromUser false, so the service's own reports
		// do not loop back as seeks.
		if (fromUser) {
			activity.currentTimeView.setText(AudioUtils.formatTime(progress));
			Intent intent = new Intent(activity.context, AudioPlayerService.class);
			intent.putExtra("MSG", AudioPlayerService.MSG_SEEK);
			intent.putExtra(AudioPlayerService.EXTRA_POSITION, progress);
			activity.context.startService(intent);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
