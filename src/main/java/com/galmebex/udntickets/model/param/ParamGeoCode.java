/*
 * Builds a parameter map on a different BaseParam than the other parameter classes. The address is
 * URL-encoded as UTF-8 without any encryption, and the sensor value is copied as it is.
 */
package com.galmebex.udntickets.model.param;

import com.galmebex.udntickets.base.extra.BaseParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamGeoCode extends BaseParam {
    public String address = "";
    public String sensor = "";

    @Override
    public Map<String, String> getHashMapParam() {

        Map<String, String> hashMapParam = super.getHashMapParam();
        try {
            // For example, the address "12 Main St" is stored as "12+Main+St".
            hashMapParam.put("address", URLEncoder.encode(this.address, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Unlike address, sensor is stored without any escaping.
        hashMapParam.put("sensor", this.sensor);

        return hashMapParam;
    }

    public String getAddress() {
        return this.address;
    }

    public String getSensor() {
        return this.sensor;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }
}
