/*
 * Runs the page's prepare and load steps, stores the load result, then signals message 1 to the
 * page's handler.
 */
package com.dravanix.tv.app;

class LoadRunnable implements Runnable
{
	final RegisterPage page;

	LoadRunnable(final RegisterPage page)
	{
		this.page = page;
	}

	public void run()
	{
		page.prepareData(page.activity);
		page.loadResult = page.loadData(page.activity);
		page.handler.sendEmptyMessage(1);
	}
}
