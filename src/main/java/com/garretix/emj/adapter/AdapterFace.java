/*
 * Shows one page of emoji as grid cells plus one trailing delete cell, and passes taps to an
 * EmojiFaceInterface listener. resIds holds the raw resource ids as decimal strings for this page
 * only. emojiNames is the full name list, so a tapped cell is looked up at offset plus its
 * position. Cell views are recycled through a ViewHolder, so each bind resets both the image and
 * the click listener.
 */
package com.garretix.emj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import core.garretix.emj.tools.EmjGetResource;
import core.garretix.emj.tools.EmjTools;

import java.util.ArrayList;

public class AdapterFace extends BaseAdapter{
	private ArrayList<String> resIds;
	private ArrayList<String> emojiNames;
	private int offset = 0;
	private Context context;


	private EmojiFaceInterface listener;
	public AdapterFace(Context context, ArrayList<String> resIds, ArrayList<String> emojiNames,int offset,EmojiFaceInterface listener){
		this.resIds = resIds;
		this.context = context;
		this.emojiNames = emojiNames;
		this.offset = offset;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// One extra cell is added for the delete button, so a page with 20 ids shows 21 cells; a
		// null list shows no cells at all.
		return resIds == null ? 0 : resIds.size()+1;
	}

	@Override
	public String getItem(int position) {
		return resIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();

			convertView = View.inflate(context, EmjGetResource.getIdByName(context, "layout", "e_item_image"), null);

			vh.imageView = (ImageView)convertView.findViewById(EmjGetResource.getIdByName(context, "id", "item_image"));
			int padNum = (int) EmjGetResource.getDimen(context,"dp_3");
			vh.imageView.setPadding(padNum, padNum, padNum, padNum);

			// The params object is changed in place, which gives a 38dp square cell with 3dp
			// padding without calling setLayoutParams.
			RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams)vh.imageView.getLayoutParams());
			params.width = (int)EmjGetResource.getDimen(context,"dp_38");
			params.height = (int)EmjGetResource.getDimen(context,"dp_38");
		

			convertView.setTag(vh);
		}else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Positions below resIds.size() are emoji cells; the single position equal to the size is
		// the delete cell.
		if(position < resIds.size()){
			//获取资源id
			int resId = Integer.parseInt(getItem(position));

			//将资源id转化成bitmap
			Bitmap bitmap = EmjTools.inputStreamTobitmap(vh.imageView.getResources().openRawResource(resId));

			//设置图片显示
			vh.imageView.setImageBitmap(bitmap);
			// The position is stored on the view so the click handler reads the value from the
			// latest bind of a recycled view. With offset 21 and position 4, the handler reports
			// emojiNames.get(25).
			vh.imageView.setTag(position);
			vh.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					listener.addEmoji(emojiNames.get(offset + position));
				}
			});
		}else {
			// A recycled view may still hold an emoji image and listener, so both are replaced
			// here.
			vh.imageView.setImageResource(EmjGetResource.getIdByName(context, "drawable", "e_ico_del"));
			vh.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.deleteEmoji();
				}
			});
		}

		
		return convertView;
	}

	static class ViewHolder{
		ImageView imageView;
	}

	public interface EmojiFaceInterface{
		/**
		 * 添加表情
		 * @param emojiName 表情文本
		 */
		public void addEmoji(String emojiName);

		/**
		 * 删除表情
		 */
		public void deleteEmoji();
	}
}
