/*
 * Binds one row of an address picker list, where each item is either a province or a city bean,
 * into a single text view. The row shows the bean's name and uses a darker text color when that
 * bean reports itself selected, so the same holder serves both list levels.
 */
package amodule.user.holder;

import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.user.bean.CityBean;
import amodule.user.bean.ProvinceBean;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norletix.R;

public class AddressHolder<T> extends RvBaseViewHolder<T> {
    private TextView textView;

    public AddressHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text);
    }

    @Override
    public void bindData(int position, @Nullable T t) {
        String text = null;
        boolean isSelected = false;

        // A null item or an item of any other type leaves the text empty and the row unselected,
        // so a recycled row is cleared instead of keeping its old text.
        if (null != t) {
            if (t instanceof ProvinceBean) {
                ProvinceBean provinceBean = (ProvinceBean) t;
                text = provinceBean.getProvinceName();
                isSelected = provinceBean.isSelect();

            } else if (t instanceof CityBean) {
                CityBean cityBean = (CityBean) t;
                text = cityBean.getCityName();
                isSelected = cityBean.isSelect();
            }
        }

        textView.setText(TextUtils.isEmpty(text) ? "" : text);
        textView.setTextColor(Color.parseColor(isSelected ? "#333333" : "#999999"));
    }
}
