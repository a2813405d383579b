/*
 * Builds and shows an Android dialog for version-update information, looking up its style, layout
 * and view ids by name through WvGetResource. The constructor creates the dialog, sets its content
 * and keeps its Window, and each setter finds its child view through that window. Setters return
 * this so they can be chained before show(). A message goes either into one text view or into one
 * inflated row per line.
 */
package xh.windowview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xh.tool.WvGetResource;

public class VersionDialog
{
	
	private Context context;
	private Dialog dialog;
	private Window window;
	
	public VersionDialog(Context context)
	{
		this.context = context;
		dialog = new Dialog(context, WvGetResource.getIdByName(context, "style", "dialog"));
		dialog.setContentView(WvGetResource.getIdByName(this.context, "layout", "vs_dialog"));
		// Kept for the setters' findViewById calls, and taken after setContentView so those child
		// views already exist.
		window = dialog.getWindow();
	}
	
	
	
	public void cancel()
	{
		dialog.cancel();
	}
	
	public void setCancelable(boolean cancelable)
	{
		dialog.setCancelable(cancelable);
	}
	
	public VersionDialog setCanselButton(String name,
			final View.OnClickListener listener)
	{
		ImageView pFunnyButton = (ImageView) window
				.findViewById(WvGetResource.getIdByName(context, "id", "vs_close_button"));
		pFunnyButton.setOnClickListener(listener);
		return this;
	}
	
	public VersionDialog setMessage(String msg, boolean isMustUp)
	{
		if (!TextUtils.isEmpty(msg))
		{
			
			// With isMustUp true the whole message, newlines included, goes into the single text
			// view and the row container is left as it is.
			if(isMustUp)
			{
				// 如果是强制升级 则显示原来的textview
				TextView pMustUpMessage = (TextView) window.findViewById(WvGetResource.getIdByName(context, "id", "vs_must_up_message"));
				pMustUpMessage.setVisibility(View.VISIBLE);
				pMustUpMessage.setText(msg);
			}
			else
			{
				// Splits on newline characters: "a\nb" gives two rows, "a\n\nb" gives an empty
				// middle row, and a trailing newline adds no row because split drops trailing
				// empty strings.
				String[] contents = msg.split("\\n");
				
				LayoutInflater inflater = LayoutInflater.from(context);
				
				// 找到linearlayout
				LinearLayout ll = (LinearLayout) window
						.findViewById(WvGetResource.getIdByName(context, "id", "vs_ll_content"));
				
				// 清除原来的view
				ll.removeAllViews();
				
				for(String content : contents)
				{
					// Inflated with a null parent, so the layout params on the item's root are not
					// applied against the container.
					View item = inflater.inflate(WvGetResource.getIdByName(context, "layout", "vs_dialog_item_content"), null);
					TextView tv_content = (TextView) item.findViewById(WvGetResource.getIdByName(context, "id", "vs_item_content"));
					tv_content.setText(content);
					ll.addView(item);
				}
				
			}
			
		}
		
		return this;
	}
	
	public void setStyle(String type)
	{
		
	}
	
	public VersionDialog setSureButton(String name,
			final View.OnClickListener listener)
	{
		TextView pSureButton = (TextView) window
				.findViewById(WvGetResource
						.getIdByName(this.context, "id", "vs_true_button"));
		pSureButton.setText(name);
		pSureButton.setOnClickListener(listener);
		return this;
	}
	
	public VersionDialog setSureButtonBG(int resourceId)
	{
		// Zero or negative ids are ignored and the layout's own background stays.
		if (resourceId > 0)
		{
			TextView pButton = (TextView) window.findViewById(WvGetResource.getIdByName(this.context, "id", "vs_true_button"));
			pButton.setBackgroundResource(resourceId);
		}
		return this;
	}
	
	public VersionDialog setTitle(String title)
	{
		return this;
	}
	
	public VersionDialog setVersionName(String version)
	{
		
		TextView pVersionName = (TextView) window.findViewById(WvGetResource.getIdByName(context, "id", "current_version"));
		// A layout without this view, or an empty version, leaves the view untouched and in its
		// default visibility.
		if (!TextUtils.isEmpty(version) && pVersionName != null)
		{
			pVersionName.setText(version);
			pVersionName.setVisibility(View.VISIBLE);
		}
		
		return this;
		
	}
	
	public void show()
	{
		dialog.show();
	}
	
	public static final String FUNNY_TAG = "funny";
	public static final String CACHE_TAG = "caipu";
}
