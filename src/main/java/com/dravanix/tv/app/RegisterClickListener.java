/*
 * Builds an account record from the registration popup and submits it. onClick reads the password
 * and account fields into an AccountInfo. It adds the page's nickname and checked option, a fixed
 * city value, and the photo bytes from getPhotoData. It passes the record to getRegPackage, then
 * closes the popup only when page.register reports success.
 */
package com.dravanix.tv.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dravanix.common.utils.BitmapUtils;
import com.dravanix.common.utils.NativeMethodUtils;
import com.dravanix.common.utils.PrefsUtils;
import com.dravanix.tv.MyApplication;
import com.dravanix.tv.db.entity.AccountInfo;

import java.io.File;

class RegisterClickListener implements View.OnClickListener
{
	private final EditText nameEdit;
	private final EditText passwordEdit;
	private final EditText accountEdit;
	private final PopupWindow popupWindow;
	final RegisterPage page;

	RegisterClickListener(final RegisterPage page, final EditText etName, final EditText etPassword, final EditText etAccount,
			final PopupWindow popupWindow)
	{
		this.page = page;
		nameEdit = etName;
		passwordEdit = etPassword;
		accountEdit = etAccount;
		this.popupWindow = popupWindow;
	}

	/**
	 * 获取头像图片字节流
	 * 
	 * @return
	 */
	private byte[] getPhotoData()
	{
		byte[] photoData = null;

		final Activity ac = page.activity;
		final int nPhotoMethod = PrefsUtils.getInt(ac, "profile_photo_method");
		if (nPhotoMethod == 2) // 使用照片文件
		{
			String sPhotoPath = page.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/photo.jpg";
			File file = new File(sPhotoPath);
			if (file.exists())
			{
				// 把照片文件转换为字节流
				Bitmap m = BitmapUtils.decodeFile(sPhotoPath, 251, 251);
				photoData = BitmapUtils.toByteArray(m);
			}
		}
		else
		{
			// 使用保存的本地头像索引号
			final int nPhotoIndex = PrefsUtils.getInt(ac, "Photo_method_local_index");
			// Other methods send a single byte holding the local avatar index, cut to its low 8
			// bits, e.g. index 3 gives {3} and 300 gives {44}.
			photoData = new byte[]{(byte) nPhotoIndex};
		}

		return photoData;
	}

	/**
	 * 获取注册包
	 * 
	 * @param accountInfo
	 * @return
	 */
	private byte[] getRegPackage(final AccountInfo accountInfo)
	{
		// The data directory sits under external storage, and mkdir creates only its last level,
		// so the parent directory must already exist.
		final String sPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.getInstance().getDataDirName();
		final File file = new File(sPath);

		// 创建路径
		if (!file.exists())
			file.mkdir();

		// 加载信息
		int nLoadRet = NativeMethodUtils.UserRegLoadAccountInfo(sPath);

		// 设置信息
		NativeMethodUtils.UserRegSetUserName(nLoadRet, accountInfo.getUserName());
		// Like the name setter above, each call passes the handle from the load step. All setters
		// must run before the package is made, and unload must come last.
		NativeMethodUtils.UserRegSetAccount(nLoadRet, accountInfo.getAccount());
		NativeMethodUtils.UserRegSetPassword(nLoadRet, accountInfo.getPassword());
		NativeMethodUtils.UserRegSetCityName(nLoadRet, accountInfo.getCityName());
		NativeMethodUtils.UserRegSetGrade(nLoadRet, accountInfo.getGrade());

		// 生成注册包
		byte[] bytes = NativeMethodUtils.UserRegMakePackage(nLoadRet);

		// 卸载信息
		NativeMethodUtils.UserRegUnloadAccountInfo(nLoadRet);

		return bytes;
	}

	/*
	 * PopupWindow 的注册点击事件
	 */
	public void onClick(View clickedView)
	{
		clickedView.requestFocusFromTouch();

		// 提交注册
		final String sPassword = passwordEdit.getText().toString(); // 密码
		final String sAccount = accountEdit.getText().toString(); // 账号

		final AccountInfo accountInfo = new AccountInfo();
		accountInfo.setUserName(page.nickName);
		accountInfo.setAccount(sAccount);
		accountInfo.setPassword(sPassword);
		accountInfo.setCityName("zh");
		accountInfo.setGrade(page.checkedOption);
		// getPhotoData returns null when the photo method is 2 but no photo file exists.
		accountInfo.setPhoto(getPhotoData());

		getRegPackage(accountInfo);

		// A false result from register leaves the popup open.
		if (page.register("test", ""))
			popupWindow.dismiss();
	}
}
