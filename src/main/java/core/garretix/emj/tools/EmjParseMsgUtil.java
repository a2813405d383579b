/*
 * Converts between plain text holding [e]code[/e] tags and styled text in which each tag shows an
 * emoji image. The convetToHtml variants find each tag and look up a drawable named "emoji_" plus
 * the code. They decode that drawable and attach an ImageSpan whose source is the drawable name.
 * convertToMsg runs that step and then replaces every span's range with the Unicode characters
 * decoded from the hex part of its source. The result is a plain string.
 */
package core.garretix.emj.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmjParseMsgUtil {

    public static String convertToMsg(Context context, CharSequence cs){
        SpannableStringBuilder stringBuilder = convetToHtml(context, cs.toString());
        // The builder holds the same text as cs, so cs.length() covers every span it holds.
        ImageSpan[] spans = stringBuilder.getSpans(0, cs.length(), ImageSpan.class);
        for(int i = 0; i < spans.length; i++){
            ImageSpan span = spans[i];
            String k = span.getSource();
            // Start and end are read again on each pass because each earlier replace changes the
            // text length and moves the later spans.
            int start = stringBuilder.getSpanStart(span);
            int end = stringBuilder.getSpanEnd(span);
            // Only spans whose source contains "emoji" are replaced; other spans leave their tag
            // text in place.
            if(k.contains("emoji")){
                stringBuilder.replace(start, end, convertUnicode(k));
            }
        }
        stringBuilder.clearSpans();
        return stringBuilder.toString();
    }

    public static String convertUnicode(String s){
        // Everything after the first underscore is hex. For "emoji_263a" the rest is "263a", which
        // is shorter than 6, so it becomes the single code point 0x263A.
        s = s.substring(s.indexOf("_") + 1);
        if(s.length() < 6){
            return new String(Character.toChars(Integer.parseInt(s, 16)));
        }else {
            // A rest of six or more characters is read as two hex code points joined by "_". For
            // example "0031_20e3" gives 0x31 followed by 0x20E3, and the two char arrays are
            // copied end to end.
            String[] ss = s.split("_");
            char[] cs1 = Character.toChars(Integer.parseInt(ss[0], 16));
            char[] cs2 = Character.toChars(Integer.parseInt(ss[1], 16));
            char[] cs = new char[cs1.length + cs2.length];
            for(int i = 0; i < cs1.length; i++){
                cs[i] = cs1[i];
            }
            for(int i = cs1.length; i < cs.length; i++){
                cs[i] =  cs2[i-cs1.length];
            }
            return new String(cs);
        }
    }

    /**
     * 将文本中的 [e]...[/e] 标记转化为表情图片
     * @param context
     * @param s （TextView文本或编辑文本框输入的文本）
     */
    public static SpannableStringBuilder convetToHtml(Context context, String s ) {
        // The lazy .*? makes adjacent tags match one by one. In "[e]1f604[/e][e]263a[/e]" it
        // matches twice rather than once across both tags.
        Pattern p = Pattern.compile("\\[e\\](.*?)\\[/e\\]");// 正则表达式
        // 通过传入的context获取Resources对象
        Resources res = context.getResources();
        Matcher matcher = p.matcher(s);

        SpannableStringBuilder sb = new SpannableStringBuilder(s);
        int draSize = (int) EmjGetResource.getDimen(context, "dp_25");
        matcher.reset();
        while (matcher.find()) {
            String sf = matcher.group();
            try {
                // The code is taken between the first "]" and the last "[" of the match, so
                // "[e]1f604[/e]" yields "emoji_1f604".
                String key = "emoji_" + sf.substring(sf.indexOf("]")+1,sf.lastIndexOf("["));
                int rName = res.getIdentifier(key, "drawable",context.getPackageName());
                // A zero identifier means no drawable of that name exists, and the tag stays as
                // plain text.
                if (rName != 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rName, EmjTools.getBitmapOpt());
                    Drawable drawableTemp = new BitmapDrawable(bitmap);
                    // The image is drawn in a 25dp box with 5dp trimmed from the top and right, so
                    // it sits slightly smaller than the text line.
                    drawableTemp.setBounds(0, (int) EmjGetResource.getDimen(context, "dp_5"), draSize - (int)EmjGetResource.getDimen(context, "dp_5"), draSize);

                    ImageSpan span = new ImageSpan(drawableTemp, key, ImageSpan.ALIGN_BASELINE);
                    // SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge of the tag from
                    // joining the image span.
                    sb.setSpan(span, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }catch (Exception e) {
                new IllegalArgumentException("解析Emoji出错");
                // An Exception ends the scan and leaves all later tags unconverted, while an Error
                // is only printed and the scan goes on.
                break;
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * 将文本中的 [e]...[/e] 标记转化为指定大小的表情图片
     * @param context
     * @param s 文本
     * @param size 大小
     */
    public static SpannableStringBuilder convetToHtml(Context context, String s, int size ) {
        Pattern p = Pattern.compile("\\[e\\](.*?)\\[/e\\]");// 正则表达式
        // 通过传入的context获取Resources对象
        Resources res = context.getResources();
        Matcher matcher = p.matcher(s);
        SpannableStringBuilder sb = new SpannableStringBuilder(s);
        matcher.reset();
        while (matcher.find()) {
            String sf = matcher.group();
            try {
                String key = "emoji_" + sf.substring(sf.indexOf("]")+1,sf.lastIndexOf("["));
                int rName = res.getIdentifier(key, "drawable",context.getPackageName());
                if (rName != 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rName, EmjTools.getBitmapOpt());
                    Drawable drawableTemp = new BitmapDrawable(bitmap);
                    drawableTemp.setBounds(0, (int) EmjGetResource.getDimen(context, "dp_2"), size - (int)EmjGetResource.getDimen(context, "dp_2"), size);

                    ImageSpan span = new ImageSpan(drawableTemp, key, ImageSpan.ALIGN_BASELINE);
                    sb.setSpan(span, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                new IllegalArgumentException("解析Emoji出错");
                break;
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        return sb;
    }
}
