package com.dravanix.tv.app.profile;

import com.dravanix.tv.R;

/** The avatars a user can pick, by the index stored in Photo_method_local_index. */
public class ProfilePhotos {
	public static Integer[] photoResIds = { R.drawable.photo0, R.drawable.photo1, R.drawable.photo2, R.drawable.photo3 };
}
