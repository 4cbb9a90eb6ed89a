/*
 * Runs the page's query, stores its result in queryResult, then signals message 0 to the page's
 * handler.
 */
package com.dravanix.tv.app;

class QueryRunnable implements Runnable
{
	final RegisterPage page;

	QueryRunnable(final RegisterPage page)
	{
		this.page = page;
	}

	public void run()
	{
		page.queryResult = page.queryData(page.activity);
		page.handler.sendEmptyMessage(0);
	}
}
