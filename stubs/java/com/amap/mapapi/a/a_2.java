package com.amap.mapapi.a;

import android.content.Context;
import android.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AMap SDK's geocoder under its mangled name (outside SDK, no registry serves
 * it). There is no geocoding service: the address is input, the system property "amap.address"
 * as "country,city" (for example "中国,上海市"); a(latitude, longitude) returns it for any point,
 * or no address when the property is not set.
 */
public class a_2 {
    public a_2(Context context) {
    }

    public List<Address> a(double latitude, double longitude) {
        List<Address> addresses = new ArrayList<Address>();
        String value = System.getProperty("amap.address");
        if (value != null && value.indexOf(',') >= 0) {
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setCountryName(value.substring(0, value.indexOf(',')).trim());
            address.setLocality(value.substring(value.indexOf(',') + 1).trim());
            addresses.add(address);
        }
        return addresses;
    }
}
