/*
 * Relays data between user list pages and their detail pages through one process-wide instance.
 * Providers and getters are kept in maps keyed by a code string, so several list and detail pairs
 * can be registered at once. Each call routes only to the objects registered under the same key.
 * Registering a key again replaces its object, and pages remove their entries with the destroy
 * methods when done.
 */
package amodule.home.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description :解决用户页列表List页面和详情页数据交互的数据传递中介器
 */

public class UserListToDetailMiddleContorl {
    /**
     * Volatile with the double check in getInstance, so only one instance is created and other
     * threads see it fully built.
     */
    private static volatile UserListToDetailMiddleContorl instance = null;

    public static UserListToDetailMiddleContorl getInstance() {
        if (instance == null) {
            synchronized (UserListToDetailMiddleContorl.class) {
                if (instance == null) {
                    instance = new UserListToDetailMiddleContorl();
                }
            }
        }
        return instance;
    }

    //获取数据的对象
    private Map<String, UserListToDetailMiddleGetDataInterface> getDataObjects = new HashMap<>();

    //提供数据的对象
    private Map<String, UserListToDetailMiddleProvideInterface> provideObjects = new HashMap<>();


    //---------------------------------------------------用户列表页和详情页两个页面的数据接口获取接口-------------------------------------------------------------------------------

    //获取数据的接口
    public interface UserListToDetailMiddleGetDataInterface {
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
    public interface UserListToDetailMiddleProvideInterface {
        //获取当前用户列表展示的数据集合，并且返回给详情页调用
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
    public void regiseterProvideObject(String ititCode, UserListToDetailMiddleProvideInterface provideObject) {
        // Provider for this code, replacing any previous one under it.
        provideObjects.put(ititCode, provideObject);
    }

    //注册获取数据的接口
    public void regiseterGetDataObject(String ititCode, UserListToDetailMiddleGetDataInterface getDataObject) {
        // Getter for this code, replacing any previous one under it.
        getDataObjects.put(ititCode, getDataObject);
    }


    /*--------------------------------------------------用户列表页提供给详情页的数据以及方法--------------------------------------------------------------*/

    //详细页获取列表页展示的数据
    public void getDetailData(String ititCode) {
        // Runs only when both a provider and a getter are registered and non-null under this code;
        // the provider's list goes straight to the getter.
        if (provideObjects.containsKey(ititCode) && provideObjects.get(ititCode) != null && getDataObjects.containsKey(ititCode) && getDataObjects.get(ititCode) != null) {
            //获取用户数据
            ArrayList<Map<String, String>> detailList = provideObjects.get(ititCode).handleListData();
            getDataObjects.get(ititCode).getData(detailList);
        }
    }

    //详情页下一页需要用的数据
    public void getDetailNextPageData(String ititCode) {
        // Same pairing for the next page: the provider's next-page items under this code go to its
        // getter.
        if (provideObjects.containsKey(ititCode) && provideObjects.get(ititCode) != null && getDataObjects.containsKey(ititCode) && getDataObjects.get(ititCode) != null) {
            //获取首页数据
            ArrayList<Map<String, String>> detailList = provideObjects.get(ititCode).handleNextPageListData();
            getDataObjects.get(ititCode).getNextPageData(detailList);
        }
    }

    //详情页请求获取更多数据
    public void handleNextData(String ititCode) {
        // Needs only the provider under this code to ask its list page for more data.
        if (provideObjects.containsKey(ititCode) && provideObjects.get(ititCode) != null) {
            provideObjects.get(ititCode).handleNextData();
        }
    }

    /*--------------------------------------------------列表提供给详情页的数据以及方法--------------------------------------------------------------*/

    //通知详情页滑到最后了有些更多数据，展示加载更多动画
    public void handleDataOk(String ititCode) {
        // Needs only the getter under this code: tells that detail page its data has been handled.
        if (getDataObjects.containsKey(ititCode) && getDataObjects.get(ititCode) != null) {
            getDataObjects.get(ititCode).handleDataOk();
        }
    }

    //详情页活动列表页滚动的位置
    public void setListScrollPosition(String ititCode) {
        // Passes the detail page's position to the list page registered under the same code.
        if (provideObjects.containsKey(ititCode) && provideObjects.get(ititCode) != null && getDataObjects.containsKey(ititCode) && getDataObjects.get(ititCode) != null) {
            //获取滚动到的位置
            int position = getDataObjects.get(ititCode).setScrollPosition();
            provideObjects.get(ititCode).getScrollPosition(position);
        }
    }

    //---------------------------------------------------方法接口销毁部分----------------------------------------------------------------------------------

    //解绑提供数据对象
    public void onProvideDestory(String ititCode) {
        // Removes the entry only when present, so an unknown code changes nothing.
        if (provideObjects.containsKey(ititCode)) {
            provideObjects.remove(ititCode);
        }
    }

    //解绑获取数据对象
    public void onGetDataDestory(String ititCode) {
        // Removing the getter makes every later call for this code that needs both sides do
        // nothing.
        if (getDataObjects.containsKey(ititCode)) {
            getDataObjects.remove(ititCode);
        }
    }


}
