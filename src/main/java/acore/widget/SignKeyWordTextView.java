/*
 * Colors every occurrence of each character of signText within the shown text. setText keeps the
 * plain string in text and hands TextView a spannable built from it, and both setters rebuild the
 * spans from that stored string.
 */
package acore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可以设置局部字符的颜色显示的自定义TextView
 */
public class SignKeyWordTextView extends AppCompatTextView {

    private String text;
    private String signText;
    private int signTextColor;

    public SignKeyWordTextView(Context context) {
        super(context);
    }

    public SignKeyWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        // Attributes are read after the super constructor has already set the text, so setting it
        // again applies the highlighting.
        setText(text);
    }

    private void readAttributes(AttributeSet attrs) {
        //读取attrs属性信息
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SignKeyWordTextView);
        // Indices 0 and 1 follow the attribute order in the SignKeyWordTextView styleable; the
        // color falls back to the current text color.
        signText = a.getString(0);
        signTextColor = a.getColor(1, getTextColors().getDefaultColor());
        a.recycle();
    }


    @Override
    public void setText(CharSequence charSequence, TextView.BufferType type) {
        // This override also runs from the TextView constructor, before attributes are read; text
        // has no initializer, so the value stored there is kept.
        text = charSequence == null ? "" : charSequence.toString();
        super.setText(buildHighlightedText(), type);
    }

    private SpannableStringBuilder buildHighlightedText() {
        SpannableStringBuilder builder ;
        if(TextUtils.isEmpty(text)){
            builder = new SpannableStringBuilder("");
        }else{
            if(TextUtils.isEmpty(signText)){
                builder = new SpannableStringBuilder(text);
            }else{
                builder = new SpannableStringBuilder(text);
                //获取到具体的字符
                for (int i = 0; i < signText.length(); i++) {
                    char word = signText.charAt(i);
                    //到text文本中查找
                    Pattern p = Pattern.compile(Pattern.quote(String.valueOf(word)));
                    Matcher m = p.matcher(text);
                    //修改显示效果
                    while (m.find()) {
                        int start = m.start();
                        int end = m.end();
                        builder.setSpan(new ForegroundColorSpan(signTextColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return builder;
    }


    public void setSignText(String signText) {
        this.signText = signText;
        setText(text);
    }

    public void setSignTextColor(int signTextColor) {
        this.signTextColor = signTextColor;
        setText(text);
    }
}
