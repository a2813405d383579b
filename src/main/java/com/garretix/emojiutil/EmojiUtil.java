/*
 * Gives callers one entry point to an EmojiPage. The page is built with the fixed arguments 3 and
 * 7, and the public methods forward the view, the category keys and the target EditTextShow to it.
 * The CATEGORY_ constants are the key strings meant for setEmojiKey.
 */
package com.garretix.emojiutil;

import android.content.Context;
import android.view.View;

import core.garretix.emj.view.EditTextShow;
import core.garretix.emj.view.EmojiPage;

public class EmojiUtil {
    public static final String CATEGORY_PEOPLE = "people";
    public static final String CATEGORY_OBJECTS = "objects";
    public static final String CATEGORY_NATURE = "nature";
    public static final String CATEGORY_PLACES = "places";
    public static final String CATEGORY_SYMBOLS = "symbols";
    private EmojiPage page;

    public EmojiUtil(Context context){
        page = new EmojiPage(context,3,7);
    }

    /**
     * 获取表情的视图
     * @return view
     */
    public View getEmojiView() {
        return page.getPageView();
    }

    /**
     * 设置表情的种类
     * @param category
     */
    public void setEmojiKey(String... category ){
        page.setEmojiKey(category);
    }

    /**
     * 将 EditTextShow 实例传递给 EmojiUtil，使用户能过用选中的 Emog 对它内部的文本进行修改
     * @param show 实例
     */
    public void setEditTextShow(EditTextShow show){
        page.setEditTextShow(show);
    }

    public interface EmojiUtilListener{
        void onError(Exception e);
    }
}
