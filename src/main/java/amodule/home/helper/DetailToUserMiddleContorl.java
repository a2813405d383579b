/*
 * Process-wide relay between one object that provides a map of data and one that consumes it. Each
 * side registers through its own setter and clears itself with its destroy method, and registering
 * again replaces the earlier object. getDetailData and getProvideData pull the map from the
 * provider and push it to the consumer's getData or getProvideData, and do nothing unless both
 * sides are registered.
 */
package amodule.home.helper;

import java.util.Map;

public class DetailToUserMiddleContorl {

    private static volatile DetailToUserMiddleContorl instance = null;

    /**
     * 单例模式
     *
     * @return DetailToUserMiddleContorl
     */
    public static DetailToUserMiddleContorl getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // other threads that pass the unsynchronized first check.
        if (instance == null) {
            synchronized (DetailToUserMiddleContorl.class) {
                if (instance == null) {
                    instance = new DetailToUserMiddleContorl();
                }
            }
        }
        return instance;
    }

    private DetailToUesrMiddleProvideInterface provideInterface ;
    private DetailToUesrMiddleGetDataInterface getDataInterface ;


    /**
     *  设置收集数据对象
     */
    public  void regiseterProvideObject(DetailToUesrMiddleProvideInterface provide ){
        this.provideInterface = provide ;
    }


    /**
     *  设置获取数据对象
     */
    public  void regiseterGetDataObject(DetailToUesrMiddleGetDataInterface obtain ){
        this.getDataInterface = obtain ;
    }


    /**
     *  获取详情传递过来的数据
     */
    public  void getDetailData (){
        // handleListData is called only when both sides are set, so a missing consumer never
        // triggers the provider.
        if(getDataInterface != null && provideInterface != null){
            getDataInterface.getData(provideInterface.handleListData());
        }
    }


    /**
     *  获取详情传递过来的数据
     */
    public  void getProvideDetailData(){
        if(getDataInterface != null && provideInterface != null){
            getDataInterface.getProvideData(provideInterface.handleListData());
        }
    }

    public void onProvideDestory(){
        provideInterface = null ;
    }

    public void onGetDataDestory(){
        getDataInterface = null ;
    }


    public DetailToUesrMiddleProvideInterface getDetailToUesrMiddleProvideInterface(){
        return provideInterface ;
    }


    public DetailToUesrMiddleGetDataInterface getDetailToUesrMiddleGetDataInterface(){
        return getDataInterface ;
    }


    public interface DetailToUesrMiddleProvideInterface {
        Map<String,String> handleListData();
    }

    public interface DetailToUesrMiddleGetDataInterface {
        void getData(Map<String,String> listData);

        void getProvideData(Map<String,String> listData);
    }
}
