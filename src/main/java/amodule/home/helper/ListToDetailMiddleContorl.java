/*
 * Relays data between the home list page and its detail page through one process-wide instance.
 * The list page registers a provider and the detail page a getter. Each pull method asks the
 * provider and hands the result straight to the getter on the calling thread. Registering replaces
 * the previous object in that slot. Calls needing both sides do nothing until both are registered,
 * and each page clears its slot with the matching destroy method.
 */
package amodule.home.helper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Description :解决首页List页面和详情页数据交互的数据传递中介器
 */

public class ListToDetailMiddleContorl {

    /**
     * Volatile with the double check in getInstance, so only one instance is created and other
     * threads see it fully built.
     */
    private static volatile ListToDetailMiddleContorl instance = null;

    public static ListToDetailMiddleContorl getInstance() {
        if (instance == null) {
            synchronized (ListToDetailMiddleContorl.class) {
                if (instance == null) {
                    instance = new ListToDetailMiddleContorl();
                }
            }
        }
        return instance;
    }

    //获取数据的对象
    private ListToDetailMiddleGetDataInterface getDataObject;

    //提供数据的对象
    private ListToDetailMiddleProvideInterface provideObject;


    //---------------------------------------------------首页和详情两个页面的数据接口获取接口-------------------------------------------------------------------------------

    //获取数据的接口
    public interface ListToDetailMiddleGetDataInterface {
        //详情页获取页面展示的数据
        void getData(ArrayList<Map<String, String>> list);

        //详情页获取下一页展示的数据
        void getNextPageData(ArrayList<Map<String, String>> list);

        //详情页通知数据处理完毕 显示加载更多
        void handleDataOk();


        //获取滚动的位置
        int setScrollPosition();
    }


    //提供数据的接口
    public interface ListToDetailMiddleProvideInterface {
        //获取当前首页展示的数据集合，并且返回给详情页调用
        ArrayList<Map<String, String>> handleListData();

        //详情页数据已经滑到最后一页，需要列表页去获取下一页数据
        void handleNextData();

        //获取转发返回的列表应该滚动的位置
        void getScrollPosition(int position);

        //向详情页提供下一页展示的数据,返回给详情页用于展示
        ArrayList<Map<String, String>> handleNextPageListData();
    }


    //---------------------------------------------------首页和详情两个页面的数据方法接口-------------------------------------------------------------------------------

    //注册提供数据的接口
    public void regiseterProvideObject(ListToDetailMiddleProvideInterface handleListProvideObject) {
        provideObject = handleListProvideObject;
    }

    //注册获取数据的接口
    public void regiseterGetDataObject(ListToDetailMiddleGetDataInterface handleListGetDataObject) {
        getDataObject = handleListGetDataObject;
    }


    /*--------------------------------------------------首页列表提供给详情页的数据以及方法--------------------------------------------------------------*/

    //详细页获取列表页展示的数据
    public void getDetailData() {
        // Pulls the list page's current items and passes them to the detail page; nothing happens
        // unless both sides are registered.
        if (provideObject != null && getDataObject != null) {
            //获取首页数据
            ArrayList<Map<String, String>> detailList = provideObject.handleListData();
            getDataObject.getData(detailList);
        }
    }

    //详情页下一页需要用的数据
    public void getDetailNextPageData() {
        // Same pairing for the next page: the provider's next-page items go straight to the detail
        // page.
        if (provideObject != null && getDataObject != null) {
            //获取首页数据
            ArrayList<Map<String, String>> detailList = provideObject.handleNextPageListData();
            getDataObject.getNextPageData(detailList);
        }
    }

    //详情页请求获取更多数据
    public void handleNextData() {
        // Needs only the provider: the detail page asks the list page to load more.
        if (provideObject != null) {
            provideObject.handleNextData();
        }
    }

    /*--------------------------------------------------列表提供给详情页的数据以及方法--------------------------------------------------------------*/

    //通知详情页滑到最后了有些更多数据，展示加载更多动画
    public void handleDataOk() {
        if (getDataObject != null) {
            // Needs only the getter: tells the detail page its data has been handled.
            getDataObject.handleDataOk();
        }
    }

    //详情页活动列表页滚动的位置
    public void setListScrollPosition() {
        // Reads the position from the detail page and passes it to the list page to scroll to.
        if (provideObject != null && getDataObject != null) {
            //获取滚动到的位置
            int position = getDataObject.setScrollPosition();
            provideObject.getScrollPosition(position);
        }
    }

    //---------------------------------------------------方法接口销毁部分----------------------------------------------------------------------------------

    //解绑提供数据对象
    public void onProvideDestory() {
        // Clears the slots so the singleton drops its references to a finished page; later calls
        // skip that side.
        provideObject = null;
    }

    //解绑获取数据对象
    public void onGetDataDestory() {
        getDataObject = null;
    }


}
