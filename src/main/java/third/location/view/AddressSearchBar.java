/*
 * A search bar built from an edit field, a clear button and a cancel label, inflated from a
 * layout, that reports user actions through optional callbacks. Typing runs a text watcher that
 * shows or hides the clear button and forwards the trimmed text. The keyboard search action hides
 * the soft keyboard and passes the untrimmed text. The clear button empties the field, which goes
 * through the watcher first, and then fires the clean callback. Cancel only fires its own
 * callback. Each callback is null-checked before use, so any of them may be left unset.
 */
package third.location.view;

import acore.interfaces.OnClickListenerStat;
import acore.tools.ToolsDevice;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.dratalin.lbsvideo.R;

import java.util.List;

public class AddressSearchBar extends RelativeLayout {

    private EditText searchEdit;
    private ImageView cleanButton;
    private boolean enabled = true;
    private String limitCity = "";
    private List<Tip> tips;
    private OnTextChangedCallback textChangedCallback;
    private OnSearchCallback searchCallback;
    private OnCleanCallback cleanCallback;
    private OnCancelCallback cancelCallback;
    private OnClickTipCallback clickTipCallback;

    /**
     * Receives the trimmed text, so it gets "" when the field holds only spaces.
     */
    public interface OnTextChangedCallback {
        void onTextChanged(String text);
    }

    public void setOnTextChangedCallback(OnTextChangedCallback callback) {
        textChangedCallback = callback;
    }

    public interface OnCleanCallback {
        void onClean();
    }

    public void setOnCleanCallback(OnCleanCallback callback) {
        cleanCallback = callback;
    }

    /**
     * Receives the field's text exactly as typed, without trimming.
     */
    public interface OnSearchCallback {
        void onSearch(String content);
    }

    public void setOnSearchCallback(OnSearchCallback callback) {
        searchCallback = callback;
    }

    public interface OnCancelCallback {
        void onCancel();
    }

    public void setOnCancelCallback(OnCancelCallback callback) {
        cancelCallback = callback;
    }

    public interface OnClickTipCallback {
        void onClickTip(Tip tip);
    }

    public void setOnClickTipCallback(OnClickTipCallback callback) {
        clickTipCallback = callback;
    }

    public AddressSearchBar(Context context) {
        super(context);
        initViews();
    }

    public AddressSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates into this view, so the children are found on it. Every other method uses
     * searchEdit, so this must run in each constructor first.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_address_search_bar, this);
        TextView cancelView = findViewById(R.id.cancel);
        cleanButton = findViewById(R.id.clean);
        searchEdit = findViewById(R.id.search_edit);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the search action. Other actions return false so that default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ToolsDevice.keyboardControl(false, getContext(), searchEdit);
                    if (searchCallback != null) {
                        String keyword = searchEdit.getText().toString();
                        searchCallback.onSearch(keyword);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            // Keeps the untrimmed text from before each edit so onTextChanged can tell whether the
            // field was empty.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                String content = s.toString().trim();
                // Text made only of whitespace counts as empty, so the clear button hides.
                cleanButton.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);

                // Only notify when the text was or becomes non-empty
                if (textChangedCallback != null && (!TextUtils.isEmpty(lastText) || !TextUtils.isEmpty(content))) {
                    // For example, deleting the last character of "a" notifies with "" because
                    // lastText was "a". Calling setText("") on a field that is already empty
                    // notifies nothing.
                    textChangedCallback.onTextChanged(content);
                    Log.i("addr", "onTextChanged: content = " + content);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cleanButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                // reset() calls setText(""). When the field held text, this fires the text-changed
                // callback with "" before onClean runs.
                AddressSearchBar.this.reset();
                if (cleanCallback != null) {
                    cleanCallback.onClean();
                }
            }
        });

        cancelView.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        });
    }

    /**
     * Takes focus first and then shows the soft keyboard for the field.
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
     * Empties the field, going through the watcher above, and clears the stored limit city.
     */
    public void reset() {
        searchEdit.setText("");
        setLimitCity("");
    }

    public void setLimitCity(String limitCity) {
        this.limitCity = limitCity;
    }
}
