/*
 * A search input bar with cancel and clear buttons that reports user actions through four optional
 * callback interfaces. On the IME search action, the text goes first to SpecialCommandHelper and
 * reaches the search callback only if that does not handle it. Text edits toggle the clear button
 * and report the trimmed text. The clear button empties the field, notifies its callback and
 * reopens the keyboard. Every constructor inflates the same layout, so the child views are in
 * place once construction ends.
 */
package amodule.address.view;

import acore.interfaces.OnClickListenerStat;
import acore.logic.SpecialCommandHelper;
import acore.tools.ToolsDevice;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

public class AddressSearchBar extends RelativeLayout {

	private String limitCity = "";
	private EditText searchEdit;
	private ImageView cleanButton;

	private OnSearchCallback searchCallback;
	private OnCancelCallback cancelCallback;
	private OnCleanCallback cleanCallback;
	private OnTextChangedCallback textChangedCallback;

	public AddressSearchBar(Context context) {
		super(context);

		initViews();
	}

	public AddressSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public AddressSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_address_search_bar, this);

		TextView cancel = (TextView) findViewById(R.id.cancel);
		cleanButton = (ImageView) findViewById(R.id.clean);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		// Returning true consumes only the search action; other IME actions fall through to
		// default handling.
		searchEdit.setOnEditorActionListener((v, actionId, event) -> {
			boolean handle = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				handle = true;
				ToolsDevice.keyboardControl(false, getContext(), searchEdit);
				String content = searchEdit.getText().toString();
				// A handled special command clears the field instead of searching.
				if (SpecialCommandHelper.handleSpecialCommand(getContext(), content)) {
					reset();
				} else if (searchCallback != null) {
					searchCallback.onSearch(content);
				}
			}
			return handle;
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			// Holds the text from before each edit, so a change from empty to empty can be
			// recognised.
			String beforeText = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the new text is trimmed, so input of spaces alone counts as empty here.
				String text = s.toString().trim();
				cleanButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
				if (textChangedCallback != null) {
					// Skips the case where the field was empty and stays empty, such as
					// setText("") on an empty field. Clearing a field that holds " " still reports
					// "", because beforeText is not trimmed.
					if (!TextUtils.isEmpty(beforeText) || !TextUtils.isEmpty(text)) {
						textChangedCallback.onTextChanged(text);
						Log.i("tzy", "onTextChanged: content = " + text);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cleanButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
			@Override
			public void onClicked(View v) {
				// reset goes through setText, so the text callback receives the empty text before
				// onClean runs.
				reset();
				if (cleanCallback != null) {
					cleanCallback.onClean();
				}
				// Focus returns to the field with the keyboard open, ready for new input.
				requestFocusInner();
			}
		});
		cancel.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
			@Override
			public void onClicked(View v) {
				// Hides the keyboard before the owner reacts to cancel.
				ToolsDevice.keyboardControl(false, AddressSearchBar.this.getContext(), AddressSearchBar.this);
				if (cancelCallback != null) {
					cancelCallback.onCancel();
				}
			}
		});
	}

	/**
	 * Pairs focus with opening the keyboard; clearFocusInner does the reverse.
	 */
	public void requestFocusInner() {
		searchEdit.requestFocus();
		ToolsDevice.keyboardControl(true, getContext(), searchEdit);
	}

	public void clearFocusInner() {
		searchEdit.clearFocus();
		ToolsDevice.keyboardControl(false, getContext(), searchEdit);
	}

	/**
	 * Clears the text and the stored limit city together.
	 */
	public void reset() {
		searchEdit.setText("");
		setLimitCity("");
	}
	
	public void setLimitCity(String limitCity) {
		this.limitCity = limitCity;
	}

	public void setOnTextChangedCallback(OnTextChangedCallback textChangedCallback) {
		this.textChangedCallback = textChangedCallback;
	}

	public void setOnCleanCallback(OnCleanCallback cleanCallback) {
		this.cleanCallback = cleanCallback;
	}

	public void setOnSearchCallback(OnSearchCallback searchCallback) {
		this.searchCallback = searchCallback;
	}

	public void setOnCancelCallback(OnCancelCallback cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	public interface OnCancelCallback {

		void onCancel();
	}

	public interface OnSearchCallback {

		void onSearch(String keyword);
	}

	public interface OnCleanCallback {

		void onClean();
	}

	public interface OnTextChangedCallback {

		void onTextChanged(String keyword);
	}
}
