/*
 * Builds a paged emoji keyboard whose cells insert into, or delete from, an attached EditTextShow.
 * The first getPageView call inflates the layout, gathers the emoji codes for the chosen keys from
 * EmjParser's map and splits them into GridView pages, each with an AdapterFace wired to add and
 * delete callbacks; later calls return the same view. setEmojiKey must therefore run before that
 * first call. setEditTextShow can come at any time because the callbacks read the field only when
 * a cell is pressed. A dot row under the ViewPager marks the current page.
 */
package core.garretix.emj.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garretix.emj.adapter.AdapterFace;

import core.garretix.emj.tools.EmjGetResource;
import core.garretix.emj.tools.EmjParseMsgUtil;
import core.garretix.emj.tools.EmjParser;
import core.garretix.emj.tools.EmjUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EmojiPage {
	/**
	 * Suffix for the grid's vertical spacing, resolved as the "dp_10" dimension.
	 */
	private static final int COLUMNS_PER_ROW_PADDING = 10;
	private Context context;
	/**
	 * Flat list of every code for the chosen keys, in key order; pages are consecutive slices of
	 * it.
	 */
	private ArrayList<String> emojiList = new ArrayList<String>();
	private ArrayList<String> emojiKeys = new ArrayList<String>();
	private int rows = 3;
	private int columns = 7;
	private EditTextShow editText;
	/**
	 * Built once in buildPages and shared with EmojiPageAdapter, which adds and removes these same
	 * views instead of creating new ones.
	 */
	private ArrayList<View> pageViews = null;
	private ImageView[] indicators = null;
	private ViewPager viewPager;
	private LinearLayout indicatorGroup;
	
	private View pageView = null;

	public EmojiPage(Context context, int rows, int columns) {
		this.context = context;
		this.rows = rows;
		this.columns = columns;
	}

	private void initView() {
		pageView = LayoutInflater.from(context).inflate(EmjGetResource.getIdByName(context, "layout", "e_emoji_page"), null);
		
		RelativeLayout rl = (RelativeLayout) pageView.findViewById(EmjGetResource.getIdByName(context, "id", "rl_emoji"));
		LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams)rl.getLayoutParams();
		// Sets the keyboard height from the "dp_170" dimension, overriding the layout's value.
		rlp.height = (int) EmjGetResource.getDimen(context, "dp_170");
		
		this.viewPager = (ViewPager) pageView.findViewById(EmjGetResource.getIdByName(context, "id", "viewPager"));
		this.indicatorGroup = (LinearLayout) pageView.findViewById(EmjGetResource.getIdByName(context, "id", "viewGroup"));
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorGroup.getLayoutParams();
		lp.setMargins(0, 0, 0, (int)EmjGetResource.getDimen(context, "dp_10"));
	}

	public View getPageView() {
		if(pageView == null){
			initView();
			
			loadEmojis();
			
			buildPages();
		}
		
		return pageView;
	}

	public void setEditTextShow(EditTextShow editText) {
		this.editText = editText;
	}

	private void loadEmojis() {
		// With no key set, the "people" group is used; keys are read in the order they were added,
		// and a repeated key loads its group again.
		HashMap<String, ArrayList<String>> emoMap = EmjParser.getInstance(context).getEmoMap();
		//默认列表
		if(emojiKeys.size() == 0){
			emojiKeys.add("people");
		}

		for(String key : emojiKeys){
			ArrayList<String> reList = emoMap.get(key);
			int num = reList.size();
			for(int i = 0; i < num; i ++){
				emojiList.add(reList.get(i));
			}
		}
	}

	private void buildPages(){
		LayoutInflater lif = LayoutInflater.from(context);
		pageViews = new ArrayList<View>();
		int total = emojiList.size();
		int pageTotal = rows * columns;
		// the last cell of each page is kept for the delete button
		for (int position = 0; position < emojiList.size(); position += pageTotal - 1) {
			ArrayList<String> resIds = new ArrayList<String>();
			LinearLayout layout = (LinearLayout) lif.inflate(EmjGetResource.getIdByName(context, "layout", "e_item_gridview"), null, false);
			GridView gridView = (GridView) layout.findViewById(EmjGetResource.getIdByName(context, "id", "gv_emoji"));
			gridView.setVerticalSpacing((int)EmjGetResource.getDimen(context, "dp_" + COLUMNS_PER_ROW_PADDING));
			gridView.setNumColumns(columns);
			gridView.setPadding(0, (int)EmjGetResource.getDimen(context, "dp_7"), 0, 0);

			// Fills at most pageTotal - 1 cells. With 3 rows and 7 columns a page holds 20 emoji,
			// so 45 emoji give pages starting at 0, 20 and 40, the last holding 5.
			for(int i = 0; i < pageTotal - 1 && position + i < total; i ++){
				resIds.add(EmjUtil.getEmoticonResId(
						emojiList.get(position + i), this.context).toString());
			}
			
			// The adapter gets this page's resource ids plus the full code list and the page's
			// start offset.
			gridView.setAdapter(new AdapterFace(context, resIds, emojiList, position, new AdapterFace.EmojiFaceInterface() {
				
				@Override
				public void deleteEmoji() {
					if(editText != null){
						// If the text before the caret ends with "[/e]", everything from the last
						// "[e]" to the caret is removed as one emoji; otherwise one character is
						// removed. The selection start is used as the caret.
						int end = editText.getSelectionStart();
						if(end > 0){
							CharSequence bt = editText.getText().toString().substring(0, end);
							int lastIndex = bt.toString().lastIndexOf("[e]");
							if(lastIndex != -1 && bt.subSequence(end - 4, end).equals("[/e]")){
								editText.getEditableText().delete(lastIndex, end);
							}else{
								editText.getEditableText().delete(end - 1, end);
							}
						}
					}else{
						// With no field attached, the press does nothing except log a stack trace.
						try {
							throw new Exception("空指针，没有调用setEditTextShow()");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				
				@Override
				public void addEmoji(String code) {
					if(editText != null){
						int currentIndex = editText.getSelectionStart();
						
						// The code is formatted and converted to its Unicode form, then inserted
						// at the caret; EditTextShow's onTextChanged parses the inserted run and
						// re-renders it.
						String text = EmjParseMsgUtil.convertUnicode(EmjUtil.fromatString(code));
						editText.getText().insert(currentIndex, text);
					}else{
						try {
							throw new Exception("空指针，没有调用setEditTextShow()");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}));
			pageViews.add(layout);
		}
		
		EmojiPageAdapter pagerAdapter = new EmojiPageAdapter();
		viewPager.setAdapter(pagerAdapter);
		// A second adapter instance acts as the page listener; it only reads the outer indicators,
		// so it need not be the attached one.
		viewPager.setOnPageChangeListener(new EmojiPageAdapter());
		int size = pageViews.size();
		indicators = new ImageView[size];
		// One dot per page; the first starts highlighted because the pager opens on page 0.
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context);
			int width = (int) EmjGetResource.getDimen(context, "dp_8");
			int height = width;
			int margin = (int) EmjGetResource.getDimen(context, "dp_10");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.setMargins(0, 0, margin, 0);
			imageView.setLayoutParams(params);
			imageView.setPadding(margin, 0, margin, 0);
			indicators[i] = imageView;

			int res = EmjGetResource.getIdByName(context, "drawable", i == 0 ? "e_ico_page_h" : "e_ico_page");

			indicators[i].setBackgroundResource(res);
			indicatorGroup.addView(indicators[i]);
		}
	}
	
	/**
	 * 设置表情给哪一个key
	 */
	public void setEmojiKey(String... emojiKeys){
		// Keys are appended, so calls after the first getPageView don't change the built pages,
		// and repeated calls add up.
		this.emojiKeys.addAll(Arrays.asList(emojiKeys));
	}
	
	class EmojiPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns each page view as its own key, so an identity check matches
			// them.
			return arg0 == arg1;
		}

		/**
		 * Pages are only detached here, not discarded, so instantiateItem can add the same view
		 * again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is reset, so only the selected page's dot shows the highlighted drawable.
			for(int i = 0; i < indicators.length; i ++){
				int res = EmjGetResource.getIdByName(context, "drawable", i == position ? "e_ico_page_h" : "e_ico_page");
				indicators[i].setBackgroundResource(res);
			}	
		}
	};
}
