/*
 * Screen where the user types a favourite's text. onCreate picks add or edit from the presence of
 * ChangeId and speaks the matching prompt; onConfirm checks the trimmed text, saves it through
 * CollectionDao and closes with RESULT_OK. In add mode the date comes from the first of
 * MyApplication's extras, which must be a LunarDate.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.widget.EditText;

import com.elvator.calendar.R;
import com.elvator.calendar.data.CollectionDao;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.InputTouchFormActivity;
import com.elvator.common.SpeechService;

/**
 * 收藏内容的输入界面。带ChangeId时修改该条收藏（InfoText为原内容），否则为应用extras中的日期新增一条收藏。
 */
public class InputActivity extends InputTouchFormActivity {

	private EditText inputText;
	private boolean editing;
	private int changeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		inputText = (EditText) findViewById(R.id.et_input_text);
		addEditText(inputText);
		bindConfirmButton(R.id.btn_input_confirm);
		// Presence of the extra, not its value, selects edit mode; getIntExtra then falls back to
		// 0 only if the extra is not an int.
		editing = getIntent().hasExtra("ChangeId");
		if (editing) {
			changeId = getIntent().getIntExtra("ChangeId", 0);
			String info = getIntent().getStringExtra("InfoText");
			inputText.setText(info);
			// Puts the cursor after the existing text so typing appends to it.
			inputText.setSelection(inputText.length());
			SpeechService.getInstance().speak("修改收藏，原内容：" + info + "，请输入新的内容");
		} else {
			SpeechService.getInstance().speak("添加收藏，请输入收藏内容");
		}
	}

	/**
	 * Empty or blank text is not saved and the screen stays open. Otherwise the entry is saved and
	 * the screen closes with RESULT_OK.
	 */
	@Override
	protected void onConfirm() {
		// The trimmed text is both checked and stored, so surrounding spaces are never saved.
		String text = inputText.getText().toString().trim();
		if (text.length() == 0) {
			SpeechService.getInstance().speak("收藏内容不能为空，请输入");
			return;
		}
		CollectionDao dao = new CollectionDao(this);
		if (editing) {
			dao.updateCollection(this, text, changeId);
			SpeechService.getInstance().speak("修改成功");
		} else {
			LunarDate date = (LunarDate) ((MyApplication) getApplicationContext()).getExtras()[0];
			dao.addCollection(this, text, date);
			SpeechService.getInstance().speak("收藏成功");
		}
		setResult(RESULT_OK);
		finish();
	}
}
