/*
 * The activity builds its layout and then hands it to the registration page.
 */
package com.dravanix.tv.app;

import android.os.Bundle;

import com.dravanix.tv.BmpInResDataActivity;
import com.dravanix.tv.R;

/** The registration screen: it hosts RegisterPage. */
public class ItemListActivity extends BmpInResDataActivity
{
	RegisterPage page;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);
		// The layout must be set before this line, because RegisterPage finds its views by id in
		// its constructor.
		page = new RegisterPage(this);
	}
}
