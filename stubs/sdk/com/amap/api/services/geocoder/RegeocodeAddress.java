/* Part of the stand-in for the AMap search service, written for this project: the address of a point. */
package com.amap.api.services.geocoder;

import android.os.Parcel;
import android.os.Parcelable;

public class RegeocodeAddress implements Parcelable {
    /**
     * Only seven address parts are held. AMap's class also carries roads, nearby places, a street
     * number and more, which this stub lacks.
     */
    private final String formatAddress, country, province, city, district, township, adCode;

    RegeocodeAddress(String formatAddress, String country, String province, String city, String district, String township, String adCode) {
        this.formatAddress = formatAddress;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.adCode = adCode;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getTownship() { return township; }
    public String getAdCode() { return adCode; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String value : new String[]{formatAddress, country, province, city, district, township, adCode})
            dest.writeString(value);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<RegeocodeAddress> CREATOR = new Creator<RegeocodeAddress>() {
        @Override
        public RegeocodeAddress createFromParcel(Parcel in) {
            return new RegeocodeAddress(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public RegeocodeAddress[] newArray(int size) { return new RegeocodeAddress[size]; }
    };
}
