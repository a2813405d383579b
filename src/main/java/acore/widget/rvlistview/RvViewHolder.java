package acore.widget.rvlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * A RecyclerView row that finds its views. Not generic, so that its findViewById keeps its type
 * in the raw RvBaseViewHolder subclasses too.
 */
public class RvViewHolder extends RecyclerView.ViewHolder {

    public RvViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }

    /** Shows the text, or hides the view when there is none. */
    public void setTextToView(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
