/*
 * The constructor wires the nickname step and starts the grade load. handleMessage then reveals
 * the step and starts the account query. onNickNameEntered builds the form popup, whose grade
 * options come from loadResult and whose fields are held for register. The picker, list and form
 * listeners share state with this page through package fields, such as nickName, checkedOption,
 * picker, loader and selectedItemText. etAccount, etPassword and etSchool exist only after
 * onNickNameEntered has run, so register and the school list both need the form to have been shown
 * first.
 */
package com.dravanix.tv.app;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravanix.tv.R;
import com.dravanix.tv.db.StudyDbAccessor;
import com.dravanix.tv.db.StudyProvider;
import com.dravanix.tv.ui.adapter.SelectableListAdapter;
import com.dravanix.tv.ui.myControl.ControlTask;
import com.dravanix.tv.ui.myControl.MyTimePickerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The registration page of ItemListActivity: the nickname step, then the registration form popup.
 * The nickname step's picker offers the names already recorded in userinfo, and the form's list
 * popup the schools recorded there. Data is read on worker threads and handed on through the
 * handler: message 1 brings the grade names of the class table, message 0 the recorded names and
 * schools.
 */
class RegisterPage implements Handler.Callback, View.OnClickListener
{
	/**
	 * The pattern needs word characters, dots, plus signs or hyphens before the @, then a domain
	 * with at least one dot. A domain without a dot fails.
	 */
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	/**
	 * Accepts 5 to 11 digits that do not start with 0: one digit from 1 to 9, followed by 4 to 10
	 * more. RegetPwOkClickListener matches the same literal.
	 */
	private static final Pattern QQ_NUMBER = Pattern.compile("[1-9][0-9]{4,10}");

	final Activity activity;
	/**
	 * The handler is bound to the main looper with this page as its callback. Messages posted from
	 * worker threads are therefore handled on the UI thread, where the views may be changed.
	 */
	final Handler handler = new Handler(Looper.getMainLooper(), this);
	View lastClickedView;
	String selectedItemText = "";
	SelectableListAdapter loader;
	MyTimePickerView picker;
	String nickName = "";
	/**
	 * checkedTag is the child index of the checked grade option in rlTab, and checkedOption is the
	 * value that register stores as class. addGradeOptions resets both to 0.
	 */
	int checkedTag;
	int checkedOption;
	/**
	 * loadResult holds the grade names that addGradeOptions reads. queryResult holds the name and
	 * school rows that recorded reads, and null is treated as no rows.
	 */
	List<String> loadResult;
	List<String[]> queryResult;

	private final View contentView;
	private final EditText etName;
	/**
	 * These three fields are assigned only in onNickNameEntered, and stay null until the form is
	 * shown.
	 */
	private EditText etAccount;
	private EditText etPassword;
	private EditText etSchool;

	RegisterPage(final Activity activity)
	{
		this.activity = activity;
		// The views of the nickname step are all looked up inside llNickName.
		contentView = activity.findViewById(R.id.llNickName);
		etName = (EditText) contentView.findViewById(R.id.etName_userRegister);
		contentView.findViewById(R.id.btnNameOk).setOnClickListener(new NickNameClickListener(this, contentView));
		final View btnNamePicker = contentView.findViewById(R.id.btnNamePicker);
		btnNamePicker.setOnClickListener(this);
		btnNamePicker.setOnKeyListener(new ClickTrackingKeyListener(this));
		// The grades are loaded at construction. The step stays as the layout left it until
		// message 1 makes it visible.
		new Thread(new LoadRunnable(this)).start();
	}

	boolean isEmail(final String account)
	{
		return EMAIL.matcher(account).matches();
	}

	boolean isQQNumber(final String account)
	{
		return QQ_NUMBER.matcher(account).matches();
	}

	/** Opens study.db, so it is made or upgraded before the page reads it. */
	void prepareData(final Activity ac)
	{
		new StudyDbAccessor(ac);
	}

	/** The grade names, in the order of their type. */
	List<String> loadData(final Activity ac)
	{
		final List<String> names = new ArrayList<String>();
		// The rows are sorted by the type column, and every row of the class table is returned.
		final Cursor c = ac.getContentResolver().query(StudyProvider.classUri, new String[]{"name"}, null, null, "type");
		while (c.moveToNext())
			names.add(c.getString(0));
		c.close();
		return names;
	}

	/** The name and school of each recorded account. */
	List<String[]> queryData(final Activity ac)
	{
		final List<String[]> rows = new ArrayList<String[]>();
		// Each userinfo row gives one pair, duplicates included; recorded removes duplicates and
		// empty values later.
		final Cursor c = ac.getContentResolver().query(StudyProvider.userInfoUri, new String[]{"name", "school"}, null, null, null);
		while (c.moveToNext())
			rows.add(new String[]{c.getString(0), c.getString(1)});
		c.close();
		return rows;
	}

	@Override
	public boolean handleMessage(final Message msg)
	{
		if (msg.what == 1)
		{
			// The grades are in: the nickname step can start, and the recorded accounts are read.
			contentView.setVisibility(View.VISIBLE);
			etName.requestFocus();
			// The account query starts only after the grades are handled, so a second thread is
			// never started before the first message.
			new Thread(new QueryRunnable(this)).start();
		}
		else if (msg.what == 0)
		{
			// The picker button is hidden when there are no recorded names, so the picker is never
			// opened empty from it.
			contentView.findViewById(R.id.btnNamePicker).setVisibility(recorded(0).isEmpty() ? View.GONE : View.VISIBLE);
		}
		return true;
	}

	/** The distinct non-empty values of one column of queryResult. */
	private List<String> recorded(final int column)
	{
		// LinkedHashSet keeps the first-seen order and drops repeats. Rows with names A, A and B
		// give [A, B], and null or empty values are skipped.
		final Set<String> values = new LinkedHashSet<String>();
		if (queryResult != null)
			for (final String[] row : queryResult)
				if (row[column] != null && row[column].length() > 0)
					values.add(row[column]);
		return new ArrayList<String>(values);
	}

	@Override
	public void onClick(final View v)
	{
		// One listener serves both buttons, and the view id chooses the target field and its
		// column: 0 for names, 1 for schools.
		if (v.getId() == R.id.btnNamePicker)
			showPicker(etName, recorded(0));
		else if (v.getId() == R.id.btnSchoolList)
			showList(etSchool, recorded(1));
	}

	/** Shows the registration form. */
	void onNickNameEntered()
	{
		final View form = LayoutInflater.from(activity).inflate(R.layout.register_form, null);
		// The popup fills the screen and is focusable, so it takes the keys while it is open.
		final PopupWindow popup = new PopupWindow(form, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		etAccount = (EditText) form.findViewById(R.id.etAccount);
		etPassword = (EditText) form.findViewById(R.id.etPassword);
		final EditText etConfirm = (EditText) form.findViewById(R.id.etConfirm);
		etSchool = (EditText) form.findViewById(R.id.etSchool);
		etAccount.setOnFocusChangeListener(new AccountFocusListener(this, (ImageView) form.findViewById(R.id.ivAccountMark)));
		etPassword.setOnFocusChangeListener(new NonEmptyMatchFocusListener(this, (ImageView) form.findViewById(R.id.ivPasswordMark), etConfirm));
		etConfirm.setOnFocusChangeListener(new MatchFocusListener(this, (ImageView) form.findViewById(R.id.ivConfirmMark), etPassword));
		final View btnSchoolList = form.findViewById(R.id.btnSchoolList);
		btnSchoolList.setOnClickListener(this);
		btnSchoolList.setOnKeyListener(new ClickTrackingKeyListener(this));
		// This reads loadResult, so the grades must already be loaded.
		addGradeOptions((RelativeLayout) form.findViewById(R.id.rlTab));

		final View btnRegister = form.findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new RegisterClickListener(this, etName, etPassword, etAccount, popup));
		final View btnCancel = form.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new PopupCancelClickListener(this, popup));
		final View btnFindPassword = form.findViewById(R.id.btnFindPassword);
		btnFindPassword.setOnClickListener(new PasswordRecoveryClickListener(this, etAccount));
		for (final View button : new View[]{btnRegister, btnCancel, btnFindPassword})
			button.setOnFocusChangeListener(new FocusBackgroundListener(this));

		popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		etAccount.requestFocus();
	}

	/** One option per grade, at child index tag, each followed by its focus border at tag + 1. */
	private void addGradeOptions(final RelativeLayout rlTab)
	{
		// Each form starts with the first grade checked, and the first option's background is set
		// pressed to match.
		checkedTag = 0;
		checkedOption = 0;
		for (int i = 0; i < loadResult.size(); i++)
		{
			final TextView option = new TextView(activity);
			option.setText(loadResult.get(i));
			option.setGravity(Gravity.CENTER);
			option.setTextColor(0xFFFFFFFF);
			option.setTextSize(22);
			// Each option is followed by its border, so option i sits at child 2i and its border
			// at 2i + 1. For i = 2 that gives children 4 and 5, both with a leftMargin of 280.
			option.setTag(2 * i);
			option.setFocusable(true);
			option.setBackgroundResource(2 * i == checkedTag ? R.drawable.radiobtn_press : R.drawable.radiobtn);
			option.setOnClickListener(new OptionClickListener(this));
			option.setOnFocusChangeListener(new OptionFocusListener(this, rlTab));
			option.setOnKeyListener(new EnterKeyListener(this));
			final RelativeLayout.LayoutParams optionParams = new RelativeLayout.LayoutParams(120, 50);
			// Options are 120 wide at a step of 140, which leaves a gap of 20.
			optionParams.leftMargin = 140 * i;
			rlTab.addView(option, optionParams);

			final RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(120, 6);
			borderParams.leftMargin = 140 * i;
			// The border is 6 tall, placed 4 below the bottom of the 50-tall option.
			borderParams.topMargin = 54;
			rlTab.addView(new View(activity), borderParams);
		}
	}

	private void showPicker(final TextView target, final List<String> items)
	{
		final View view = LayoutInflater.from(activity).inflate(R.layout.picker_popup, null);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final Button select = (Button) view.findViewById(R.id.btnPickerSelect);
		final Button exit = (Button) view.findViewById(R.id.btnPickerExit);
		// The field is replaced on each opening, so it always refers to the picker that is shown.
		picker = (MyTimePickerView) view.findViewById(R.id.picker);
		picker.setItems(items);
		picker.setOnKeyListener(new PickerKeyListener(this, select, exit));
		picker.setOnFocusChangeListener(new PickerFocusListener(this, picker));
		select.setOnClickListener(new PickerConfirmClickListener(this, target, popup));
		exit.setOnClickListener(new PickerCancelClickListener(this, popup, target));
		popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		// The picker takes focus so that PickerKeyListener gets the D-pad keys at once.
		picker.requestFocus();
	}

	private void showList(final TextView target, final List<String> rows)
	{
		final View view = LayoutInflater.from(activity).inflate(R.layout.list_popup, null);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final ListView listView = (ListView) view.findViewById(R.id.lvItems);
		final SelectableListAdapter adapter = new SelectableListAdapter(activity, rows);
		// loader and selectedItemText are reset for each list, so no choice carries over from an
		// earlier list.
		loader = adapter;
		selectedItemText = "";
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this, adapter));
		listView.setOnKeyListener(new ListSelectKeyListener(this, target, popup));
		listView.setOnScrollListener(new ListScrollListener(this));
		view.findViewById(R.id.btnListConfirm).setOnClickListener(new ListConfirmClickListener(this, target, popup));
		view.findViewById(R.id.btnListCancel).setOnClickListener(new ListCancelClickListener(this, popup));
		popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		listView.requestFocus();
	}

	/**
	 * Records the account in userinfo: the nickname, the chosen grade, the account as mail, the
	 * password and the school. On success a notice shows for 1.5 s.
	 */
	boolean register(final String channel, final String code)
	{
		final ContentValues cv = new ContentValues();
		cv.put("name", nickName);
		// checkedOption is stored as the grade, and the three form fields are stored as they were
		// typed.
		cv.put("class", checkedOption);
		cv.put("school", etSchool.getText().toString());
		cv.put("mail", etAccount.getText().toString());
		cv.put("pw", etPassword.getText().toString());
		// When the insert fails, false is returned with no notice and the form stays as it was.
		if (activity.getContentResolver().insert(StudyProvider.userInfoUri, cv) == null)
			return false;

		final ControlTask notice = new ControlTask(activity);
		final View noticeView = LayoutInflater.from(activity).inflate(R.layout.mytoast, null);
		((TextView) noticeView.findViewById(R.id.loadingText)).setText(R.string.register_done);
		notice.setView(noticeView);
		notice.show();
		// The notice is handed to ControlTaskRunnable through contentView's message queue, 1500 ms
		// after it is shown.
		contentView.postDelayed(new ControlTaskRunnable(this, notice), 1500L);
		return true;
	}
}
