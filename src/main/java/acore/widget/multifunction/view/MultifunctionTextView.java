/*
 * A TextView subclass shows text built from segments, each with style configs that cover ranges of
 * characters. applyConfigs turns each config into spans: background and text colour, absolute
 * size, an image tag and a click handler. MultifunctionText collects the text and moves each
 * config's start and end by the length of the text already there, so callers give ranges relative
 * to their own segment. setText(MultifunctionText) renders the collected string. A long press sets
 * a flag that the next span click consumes. DrawableTagSpan draws the image offset from the line
 * top and centres optional tag text on it.
 */
package acore.widget.multifunction.view;

import acore.tools.Tools;
import acore.widget.multifunction.base.StyleConfig;
import acore.widget.multifunction.linstener.TextViewTagLongClick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norletix.R;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class MultifunctionTextView extends TextView {

    /**
     * Set to true by the long-click callback and cleared by the next ClickableSpan click, which
     * then skips its listener. The release that ends a long press therefore does not also fire a
     * span click.
     */
    private boolean longPressed = false;
    protected TextViewTagLongClick longClickHelper;
    /**
     * The last MultifunctionText passed in. setText(SpannableStringBuilder) reuses its configs, so
     * those ranges also apply to later plain text.
     */
    protected MultifunctionText text = null;
    private View.OnLongClickListener longClickListener;

    public MultifunctionTextView(Context context) {
        this(context, null, 0);
    }

    public MultifunctionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultifunctionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without LinkMovementMethod, ClickableSpan instances would not receive touch events and
        // span clicks would never fire.
        setMovementMethod(LinkMovementMethod.getInstance());
        longClickHelper = new TextViewTagLongClick(context,this);
        // The flag is set before the outer listener runs, so it is already true by the time any
        // click from the same gesture reaches a span.
        longClickHelper.setOnLongClickListener(()->{
            longPressed = true;
            if(longClickListener!=null)
                longClickListener.onLongClick(this);
        });
    }

    /**
     * If no MultifunctionText has been set, sb is shown as is. Otherwise the stored ranges are
     * applied to sb, and any range ending past sb's length is skipped by the bounds check in
     * applyConfigs.
     */
    public void setText(SpannableStringBuilder sb){
        super.setText(null == text ? sb : applyConfigs(sb,text.getConfigs(),false), BufferType.NORMAL);
    }

    /**
     * Passing null clears the stored configs but returns before super.setText, so the text already
     * on screen stays.
     */
    public void setText(MultifunctionText text) {
        this.text = text;
        if(null == text)
            return;
        String t = text.getText();
        if(null == t)
            return;
        super.setText(applyConfigs(new SpannableStringBuilder(t),this.text.getConfigs(),false), BufferType.NORMAL);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Works on the given builder in place and returns it. When chooseBackgroudColor is true, the
     * background comes from the int colour, and only when that colour is above zero. Otherwise it
     * comes from the parsed colour string. Both callers here pass false.
     */
    private SpannableStringBuilder applyConfigs(final SpannableStringBuilder spannableStringBuilder, ArrayList<StyleConfig> configs,boolean chooseBackgroudColor) {
        for (final StyleConfig config : configs) {
            // A config is used only if the text is non-empty, start is not negative and end is
            // within the length. For example, with text of length 5, a config spanning 3 to 6 adds
            // no spans at all.
            if (spannableStringBuilder.length() > 0
                    && spannableStringBuilder.length() >= config.getEnd() && config.getStart()>=0) {
                if(chooseBackgroudColor){
                    if(config.getChooseBackgroudColor()>0){
                        spannableStringBuilder.setSpan(new BackgroundColorSpan(
                                        config.getChooseBackgroudColor()),
                                config.getStart(), config.getEnd(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }else{
                    if (!TextUtils.isEmpty(config.getBackgroudColor())) {
                        spannableStringBuilder.setSpan(new BackgroundColorSpan(
                                        Color.parseColor(config.getBackgroudColor())),
                                config.getStart(), config.getEnd(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Color.parseColor throws IllegalArgumentException on a malformed colour string,
                // which aborts the whole setText call.
                if (!TextUtils.isEmpty(config.getTextColor())) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(
                                    Color.parseColor(config.getTextColor())),
                            config.getStart(), config.getEnd(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // A size of -1 means no size span. Other values go to AbsoluteSizeSpan's int
                // constructor, which takes pixels.
                if(config.getTextSize()!=-1)
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(config.getTextSize()),
                            config.getStart(), config.getEnd(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The drawable gets the config's width and height as bounds. DrawableTagSpan reads
                // these back in draw to place the image and centre the tag text, so they must be
                // non-zero for anything to appear.
                if (config.getDrawableResID() > 0) {
                    Drawable drawable = getContext().getResources().getDrawable(
                            config.getDrawableResID());
                    drawable.setBounds(0, 0, config.getDrawableWidth(), config.getDrawableHeight());
                    spannableStringBuilder.setSpan(new DrawableTagSpan(drawable, config.getText(),config.getTextColor(),config.getTextSize()),
                            config.getStart(), config.getEnd(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (null != config.getClickListener()) {
                    spannableStringBuilder.setSpan(new ClickableSpan() {

                                                       @Override
                                                       public void onClick(View widget) {
                                                           // Eats exactly one click after a long press, then
                                                           // resets the flag so later clicks go through.
                                                           if(longPressed){
                                                               longPressed = false;
                                                               return;
                                                           }
                                                           config.getClickListener().onClick(widget);
                                                       }

                                                       @Override
                                                       public void updateDrawState(TextPaint ds) {
                                                           super.updateDrawState(ds);
                                                           if (!TextUtils.isEmpty(config
                                                                   .getTextColor())) {
                                                               ds.setColor(Color
                                                                       .parseColor(config
                                                                               .getTextColor()));
                                                           }
                                                           // Underlining is decided per config rather than left
                                                           // to ClickableSpan's default, which underlines.
                                                           ds.setUnderlineText(config.isUnderline());
                                                       }
                                                   }, config.getStart(), config.getEnd(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableStringBuilder;
    }


    /**
     * Returns the text between each start char and the next end char. If another start char comes
     * first, scanning restarts there, so the innermost opening wins. For example, "a[b[c]d]" with
     * '[' and ']' yields only "c", and "[x][y]" yields "x" and "y". A start char with no end after
     * it adds nothing, and null or empty input gives an empty list.
     */
    public static ArrayList<String> getStringList(String stringBody,char start,char end) {
        ArrayList<String> list = new ArrayList<>();
        int offset = 0;
        if (!TextUtils.isEmpty(stringBody)) {
            while (offset < stringBody.length()) {
                if (stringBody.charAt(offset) == start) {
                    int idx = offset + 1;
                    while (idx < stringBody.length()
                            && stringBody.charAt(idx) != end) {
                        if (stringBody.charAt(idx) == start)
                            offset = idx;
                        idx++;
                    }
                    if (idx < stringBody.length()) {
                        String str = stringBody.substring(offset + 1, idx);
                        list.add(str);
                    }
                }
                offset++;
            }
        }
        return list;
    }

    public void setLongClickListener(OnLongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }


    /**
     * Builder for segmented text. Call addStyle once per segment in display order, then pass the
     * result to setText(MultifunctionText).
     */
    public static class MultifunctionText {

        /**
         * Always equals textBuffer's length after each addStyle, so it is the shift for the next
         * segment's ranges.
         */
        int offset = 0;
        Context context;
        StringBuffer textBuffer = new StringBuffer();
        ArrayList<StyleConfig> configs = new ArrayList<>();

        /**
         * @param text 待添加的文字
         * @param configs 对应的样式配置，start、end 会加上当前已有文字的长度
         */
        public MultifunctionText addStyle(String text,ArrayList<StyleConfig> configs) {
            // The passed StyleConfig objects are changed in place. For example, after "ab", a
            // config spanning 0 to 2 given with "cd" is stored as 2 to 4. Passing the same config
            // objects again shifts them a second time.
            if(null != configs) {
                for (StyleConfig config : configs) {
                    config.setStart(config.getStart() + offset);
                    config.setEnd(config.getEnd() + offset);
                    this.configs.add(config);
                }
            }
            // StringBuffer.append(String) appends the four characters "null" for a null argument,
            // which still moves offset.
            textBuffer.append(text);
            offset = textBuffer.length();
            return this;
        }

        public String getText() {
            return textBuffer.toString();
        }

        public ArrayList<StyleConfig> getConfigs() {
            return configs;
        }

        /**
         * Resets offset, configs and text together so the next addStyle starts at position zero.
         */
        public void cleanConfig() {
            offset = 0;
            configs.clear();
            textBuffer = new StringBuffer();
        }
    }

    /**
     * An inner, non-static class, because draw calls the view's getContext and getTextSize.
     */
    public class DrawableTagSpan extends ImageSpan{

        public static final String REPLACE = "replace";
        String tagText = null;
        String tagTextColor = "";
        /**
         * drawableWidth and drawableHeight are filled from the drawable's bounds on each draw.
         * Their starting values are never read.
         */
        int tagTextSize = 0,drawableWidth=0,drawableHeight=0;
        public DrawableTagSpan(Drawable d, String tagText,String tagTextColor,int tagTextSize) {
            super(d);
            this.tagText = tagText;
            this.tagTextColor = tagTextColor;
            this.tagTextSize = tagTextSize;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int vOriginY, int bottom, Paint paint) {
            //计算该draw的位置，针对tag默认的与内容垂直居中
            Rect textRect = new Rect();
            // Takes font metrics at a fixed 13dp reference size. These are compared with the
            // metrics at the view's own size to compute the vertical offset.
            paint.setTextSize(Tools.getDimen(getContext(),R.dimen.dp_13));
            paint.getTextBounds("测试：ijk", 0, "测试：ijk".length(), textRect);
            //参照字号下的字体度量
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            //修改paint的textSize为TextView的字号
            paint.setTextSize(getTextSize());
            Drawable b = getDrawable();
            Rect drawableRect = b.getBounds();
            drawableWidth = drawableRect.width();
            // The offset from the line top adds three parts. The first is the metric difference
            // between the reference size and the view size. The second is half the gap between the
            // text height and the drawable height. The third is half the gap between top and
            // ascent.
            drawableHeight = drawableRect.height();
            paint.setAntiAlias(true);
            // These paint changes, and the size, colour and alignment set below, are left in place
            // after draw returns.
            paint.setStyle(Paint.Style.STROKE);

            //获取当前字号下的字体度量
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            //差值1：textFm文本的高度与metricsInt文本的高度之差
            int delta = Math.abs(metricsInt.ascent- textFm.ascent)+Math.abs(metricsInt.top - textFm.top)- Math.abs(metricsInt.descent-textFm.descent);
            //差值2：文字高度与drawable高度之差的一半
            int delta2 = Math.abs((int)(Math.abs(metricsInt.ascent)-Math.abs(metricsInt.descent)-drawableHeight)/2);
            //delta3:top与ascent之差的一半
            int delta3 = Math.abs(metricsInt.top- metricsInt.ascent)/2;

            // The drawable is drawn at this y in the canvas, measured from the line's top. The
            // bottom argument is not used.
            int drawableY = top+delta+delta2+delta3;
            // 计算y维度居中的绘制点
            canvas.save();
            //画布平移
            canvas.translate(x, drawableY);
            //绘制底色
            b.draw(canvas);
            // Restoring removes the translate to (x, drawableY), so the tag text below is placed
            // in line coordinates.
            canvas.restore();
            // An empty tag or the REPLACE marker draws only the image, with no text over it.
            if (TextUtils.isEmpty(tagText) || REPLACE.equals(tagText))// 增加空判定
                return;
            //设置绘制的字体大小
            paint.setTextSize(tagTextSize);
            // With no tag colour, the text uses whatever colour the paint already has.
            if(!TextUtils.isEmpty(tagTextColor)){
                paint.setColor(Color.parseColor(tagTextColor));
            }
            //这里使用居中设置，使得不论内容有多长的绘制均自动实现居中
            paint.setTextAlign(Paint.Align.CENTER);
            //由于textPant的起始点为基线位置，y值会受到基线之上的值的影响,调整y值使之处于居中状态
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            //当前文本区域的高度
            float drawTextRectHeight = Math.abs(fm.descent - fm.ascent);
            //偏移出的距离
            float abs = Math.abs(drawableHeight -drawTextRectHeight)/2;
            //基线+drawTextRect.top调整上移的距离
            float y2 = drawableY+abs + Math.abs(fm.ascent);
            // With Align.CENTER, the x value is the middle of the drawable. The y value places the
            // baseline so the ascent-to-descent box is centred in the drawable's height.
            canvas.drawText(tagText, x + drawableWidth/2, y2, paint);
        }
    }
}
