package com.dravanix.tv.app.HappyEnglish;

/** The recorder of the follow-read step, which "Word study, part 2" makes work. */
class ExAudioRecorder {
}
