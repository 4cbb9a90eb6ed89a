/*
 * Handles the password-recovery click by checking that the account field holds an email or a QQ
 * number. Empty or invalid text gets the same error toast. Otherwise it mails the derived address
 * through a MailSender built from the application's mail settings and confirms with a toast.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dravanix.tv.MailSender;
import com.dravanix.tv.MyApplication;

class PasswordRecoveryClickListener implements View.OnClickListener
{
	private final EditText accountEdit;
	final RegisterPage page;

	PasswordRecoveryClickListener(final RegisterPage page, final EditText text)
	{
		this.page = page;
		accountEdit = text;
	}

	// 找回密码
	public void onClick(View clickedView)
	{
		clickedView.requestFocusFromTouch();

		final String sAccount = accountEdit.getText().toString();
		if (sAccount.length() == 0)
		{
			Toast.makeText(page.activity, "账号格式错误，只能是邮箱或QQ号", Toast.LENGTH_LONG).show();
		}
		else
		{
			if (!page.isEmail(sAccount) && !page.isQQNumber(sAccount))
			{
				Toast.makeText(page.activity, "账号格式错误，只能是邮箱或QQ号", Toast.LENGTH_LONG).show();
			}
			else
			{
				final String sQQ = "@qq.com";
				String sAddr = sAccount;
				if (page.isQQNumber(sAccount))
					sAddr += sQQ;

				final MailSender sender = new MailSender(MyApplication.getInstance().getMailHost(), MyApplication.getInstance().getMailPort(), MyApplication
						.getInstance().getMailUser(), MyApplication.getInstance().getMailPassword());
				sender.send(sAddr, "晨星教育密码找回", "PW");

				Toast.makeText(page.activity, "密码已发送到：" + sAddr + " ,请登录邮箱获取密码", Toast.LENGTH_LONG).show();
			}
			clickedView.clearFocus();
		}
	}
}
