/*
 * Renders emoji and @-mentions in an editable text field and keeps each mention acting as one
 * unit. setText parses the input through EmjParser and EmjParseMsgUtil, then highlightMSG colors
 * either <cus>…</cus> runs or "@name " runs. onTextChanged shares lastText, needRefresh,
 * skipRefresh and selectionIndex across two calls. An edit that adds emoji or '@', or cuts into a
 * mention, calls setText again, and the nested callback restores the caret. onSelectionChanged
 * pushes the caret out of mentions, and setFriends rewrites the mentions to match a list of names.
 */
package core.garretix.emj.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import core.garretix.emj.tools.EmjParseMsgUtil;
import core.garretix.emj.tools.EmjParser;
import core.garretix.emj.tools.EmjStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class EditTextShow extends EditText {
	public static final int TYPE_PLAIN = 1;
	public static final int TYPE_LINK = 2;
	/**
	 * Text as it stood after the last edit; deletions look up mention ranges here because the
	 * current text has already lost the removed characters.
	 */
	private String lastText = "";
	/**
	 * When set, the next onTextChanged is the echo of an internal setText and only restores the
	 * caret.
	 */
	private boolean needRefresh = false;
	private boolean skipRefresh = false;
	/**
	 * Caret position to restore after a re-render; 0 leaves the caret where setText put it.
	 */
	private int selectionIndex = 0;
	/**
	 * When set, setFriends first removes the character just before the insert index.
	 */
	private boolean atDeletePending = false;
	private Context context;

	public EditTextShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if(text == null){
			text = "";
		}
		// Emoji are rewritten only when a context is present; empty text skips parsing but still
		// goes through highlighting.
		if(text.length() > 0
				&& this.context != null){
			String res = EmjParser.getInstance(this.context).parseEmoji(text.toString());
			text = EmjParseMsgUtil.convetToHtml(this.context, res);
		}
		
		// <cus> tags take priority: when both markers are present, only the tagged runs are
		// colored and bare '@' runs are not.
		if(text.toString().contains("<cus>") && text.toString().contains("</cus>")){
			super.setText(
					highlightMSG(text, "<cus>", "</cus>", Color.parseColor("#26BC89")),
					type);
		} else {
			super.setText(
					highlightMSG(text, "@", " ", Color.parseColor("#26BC89")),
					type);
		}
	}

	public String getUnicodeText() {
		return EmjParseMsgUtil.convertToMsg(this.context, getEditableText());
	}
	
	/**
	 * Returns the message form percent-encoded as UTF-8; if encoding throws, the unencoded text is
	 * returned after logging.
	 */
	public String getURLEncoder(){
		String content = getUnicodeText();
		try {
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return content;
	}

	public void setFriends(int index, ArrayList<Map<String, String>> names) {
		Editable elt = getText();
		if(this.atDeletePending){
			this.atDeletePending = false;
			if(index >= 1){
				elt.delete(index - 1, index);
				index --;
			}
		}
		
		// Names currently mentioned; each is removed when matched, so whatever is left afterwards
		// is a mention with no matching name.
		ArrayList<String> elts = EmjStringUtil.getStringList(elt.toString(), '@', ' ');
		
		//非重复名字加入@
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < names.size(); i ++){
			boolean isContain = false;
			int lastIndex = names.get(i).toString().length();
			String name = names.get(i).toString().substring(2, lastIndex - 1);
			for(int j = 0; j < elts.size(); j ++){
				if(elts.get(j).equals(name)){
					isContain = true;
					elts.remove(j);
					break;
				}
			}
			
			if(isContain){
				// Stepping i back keeps the loop from skipping the entry that moved into this
				// slot.
				names.remove(i);
				i--;
			} else {
				sb.append("@" + name + " ");
			}
		}
		
		//删除多余的@
		for(int i = 0; i < elts.size(); i ++){
			String name = elts.get(i);
			// Ranges are recomputed for each stale name because the previous deletion shifted the
			// text.
			ArrayList<String> indexs = EmjStringUtil.getIndexList(elt.toString(),
					'@', ' ');
			for (int j = 0; j < indexs.size(); j++) {
				int s;
				int e;
				String[] array = indexs.get(j).split(",");
				if (array.length == 2) {
					s = Integer.parseInt(array[0]);
					e = Integer.parseInt(array[1]);
					String str = elt.toString().subSequence(s + 1, e).toString();
					if(str.equals(name)){
						// removing one char makes onTextChanged drop the whole mention
						elt.delete(e - 1, e);
						elt = getText();
						// A mention before the insert point moves it left by the whole "@name "
						// length, e - s + 1; for s = 0 and e = 4 ("@Bob ") index drops by 5.
						if(s < index) {
							index -= e - s + 1;
						}
						break;
					}
				}
			}
		}
		
		//插入文字
		elt.insert(index, sb);

		setSelection(sb.length() + index);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		// Emptying the field resets all tracking state, so no stale range or pending re-render
		// survives.
		if(text.toString().length() <= 0){
			this.lastText = "";
			this.needRefresh = false;
			this.skipRefresh = false;
			this.selectionIndex = 0;
			this.atDeletePending = false;
		} else {
			ArrayList<String> indexs;
			// This is the echo of the setText below; the saved caret is clamped to the new length
			// because parsing can shorten the text.
			if(this.needRefresh){
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
				this.needRefresh = false;
				this.skipRefresh = false;
				if(this.selectionIndex > 0){
					if(this.selectionIndex > getText().length()){
						this.selectionIndex = getText().length();
					}
					setSelection(this.selectionIndex);
				}
			} else {
				if(lengthAfter > 0){
					this.lastText = text.toString();
					this.needRefresh = true;
					// The inserted run is parsed on its own. If parsing changes its length it held
					// emoji, and the caret goes after its HTML form. Plain text without '@' clears
					// needRefresh, so ordinary typing never triggers a re-render.
					if(start + lengthAfter <= text.toString().length()){
						String str = text.toString().substring(start, start + lengthAfter);
						String res = EmjParser.getInstance(this.context).parseEmoji(str);
						if(str.length() != res.length()){
							this.selectionIndex = start + EmjParseMsgUtil.convetToHtml(this.context, res).length();
							this.skipRefresh = false;
						}else{
							this.selectionIndex = start + lengthAfter;
							if(str.contains("@")){
								this.skipRefresh = false;
							}else{
								this.needRefresh = false;
								this.skipRefresh = true;
							}
						}
					}
				}else if(lengthBefore > 0){
					CharSequence s = text;
					// Mention ranges come from the text before this deletion. Deleting anywhere
					// inside one removes the whole mention, and the caret goes to where it began.
					indexs = EmjStringUtil.getIndexList(this.lastText, '@', ' ');
					for(String indexStr : indexs){
						int ss;
						int se;
						String[] array = indexStr.split(",");
						if(array.length == 2){
							ss = Integer.parseInt(array[0]);
							se = Integer.parseInt(array[1]);
							if(start >= ss && start <= se){
								// Deleting from a builder copy leaves the field unchanged until
								// the setText below applies the result.
								s = new SpannableStringBuilder(s).delete(ss, se);
								this.needRefresh = true;
								this.selectionIndex = ss;
							}
						}
					}
					this.skipRefresh = false;
					
					this.lastText = s.toString();
					
					text = s;
				}
				
				// setText re-enters onTextChanged with needRefresh still true, which takes the
				// first branch.
				if(this.needRefresh && !this.skipRefresh){
					setText(text);
				}
				
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
			}
		}
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);

		// A caret at either end of the text is left alone.
		if(selStart > 0
				&& selStart < getText().toString().length()){
			ArrayList<String> indexs = EmjStringUtil.getIndexList(
					getText().toString(), '@', ' ');
			for (String index : indexs) {
				int start;
				int end;
				String[] array = index.split(",");
				if (array.length == 2) {
					start = Integer.parseInt(array[0]);
					end = Integer.parseInt(array[1]);
					// A caret after a mention's '@' and up to its trailing space is sent to the
					// end of the text.
					if (selStart > start && selStart <= end) {
						setSelection(getText().toString().length());
					}
				}
			}
		}
	}

	private SpannableStringBuilder highlightMSG(CharSequence text, String startTag, String endTag, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		int len = startTag.length();
		int len_f = endTag.length();
		CharSequence s = text;
		for(int i = 0; i + len < s.length(); i ++){
			String str =  s.subSequence(i, i + len).toString();
			if(str.equals(startTag)){
				int m = i + len;
				str = s.subSequence(m, m + len_f).toString();
				// A later startTag before the endTag moves m, so only the innermost run is
				// colored.
				for (i = m; i + len_f < s.length() && !str.equals(endTag); i++, str = s.subSequence(i, i + len_f).toString()) {
					if(str.equals(startTag)){
						m = i + len;
					}
				}
				if ((i + len_f - 1) < s.length() && str.equals(endTag)) {
					ssb.insert(m, "@");
					ssb.insert(i + 1, " ");
					ssb.setSpan(new ForegroundColorSpan(color), m, i + 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					ssb.delete(i + 2, i + len_f + 2);
					ssb.delete((m - len), m);
					s = ssb;
					
					// Points i at the inserted space, which is where the end tag sat before
					// removing the start tag shifted the text; the loop increment then moves past
					// it.
					i = i - len + 1;
				}
			}
		}

		return ssb;
	};
}
