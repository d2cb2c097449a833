/*
 * Builds a query string from the subclass's key-value map. The base map is empty, so getParam on
 * BaseParam itself returns "".
 */
package com.galmebex.udntickets.base.extra;

import com.galmebex.udntickets.base.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * get 通用共同參數 for outside (third-party) services: no encrypted essentials, plain key=value pairs.
 */
public class BaseParam extends BaseModel {

    public Map<String, String> getHashMapParam() {
        return new HashMap<String, String>();
    }

    public String getParam() {
        Map<String, String> map = getHashMapParam();

        StringBuffer sb = new StringBuffer();
        int idx = 0 ;
        // Pairs follow the map's iteration order, and only the first one lacks the leading "&".
        // For example, {a=1, b=2} gives "a=1&b=2" or "b=2&a=1".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if(idx == 0) sb.append(String.format("%s=%s",entry.getKey(),entry.getValue()));
            else sb.append(String.format("&%s=%s",entry.getKey(),entry.getValue()));
            idx ++ ;
        }
        return sb.toString();
    }
}
