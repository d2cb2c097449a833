package com.galmebex.udntickets.interfaces;

//Task completion callback
public interface GeoListener {
    /**
     * Delivers the user's latitude and longitude once the location task completes.
     */
    void onTaskCompleted(double user_lat,double user_lng);
}
