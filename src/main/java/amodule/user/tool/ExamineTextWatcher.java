/*
 * Rejects edits to an EditText that would make its whole content fail a regular expression,
 * restores the text from just before the change, and shows the message as a toast when one is
 * given. beforeTextChanged saves the old text so onTextChanged can roll back to it, and an emptied
 * field is always accepted.
 */
package amodule.user.tool;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamineTextWatcher implements TextWatcher {

    private   String previousText;
    private EditText editText;
    private String pattern;
    private String message;

    public ExamineTextWatcher(EditText editText,String pattern,String message) {
        this.editText = editText;
        this.pattern=pattern;
        this.message=message;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String text = s.toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!matches2(text,pattern)) {
            // The cursor goes back to the old text's length. For example, old "12" and new "12a"
            // give 3 - (3 - 2) = 2, the end of the restored text.
            int floatPrecision = text.length() - previousText.length();
            editText.setText(previousText);
            editText.setSelection(text.length() - floatPrecision);
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(editText.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }
    private  boolean matches2( String str,String pat) {
        // matches() needs the pattern to cover the whole string, not just part of it.
        Pattern pattern = Pattern.compile(pat);
        Matcher matcher = pattern.matcher(str);
        return  matcher.matches();
    }
}
