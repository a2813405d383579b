/*
 * Holds one province with its id, name, selected flag and its list of cities, which starts empty
 * and is changed through addCity and removeCity.
 */
package amodule.user.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean extends BaseBean {
    private String provinceId;
    private String provinceName;
    /**
     * getCities returns this live list rather than a copy, so edits through it change the province
     * too. addCity does no duplicate check, so adding one city twice lists it twice.
     */
    private ArrayList<CityBean> cities = new ArrayList<>();
    private boolean select;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void addCity(CityBean city){
        cities.add(city);
    }

    public void removeCity(CityBean city){
        // Only the first match is removed, and since CityBean does not override equals, a match
        // means the very same object.
        cities.remove(city);
    }

    public List<CityBean> getCities() {
        return cities;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
