/*
 * Holds one city: its id and name, the province it belongs to, and a selected flag.
 */
package amodule.user.bean;

public class CityBean extends BaseBean {
    private String cityId;
    private String cityName;
    /**
     * setProvince does not add this city to the province's list, so callers must link both sides
     * themselves.
     */
    private ProvinceBean province;
    private boolean select;

    public ProvinceBean getProvince() {
        return province;
    }

    public void setProvince(ProvinceBean province) {
        this.province = province;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
