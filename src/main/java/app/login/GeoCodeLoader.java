/*
 * Looks up coordinates for a free-text address as soon as it is built. The constructor stores the
 * context, address and listener, then calls requestGeocode, which sends a GET with the address to
 * the geocode URL behind a new loading dialog. The response callback goes from the results list to
 * the first entry's geometry and then to its location, and stops with an alert at the first level
 * that is missing. Only a complete location reaches the listener. A non-success status shows the
 * server's message instead.
 */
package app.login;

import android.content.Context;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.async.extra.ApiGetTask;
import com.galmebex.udntickets.base.extra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.interfaces.GeoListener;
import com.galmebex.udntickets.model.param.ParamGeoCode;
import com.galmebex.udntickets.model.rtn.RtnGeoCode;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

import java.util.List;

public class GeoCodeLoader {

    private Context context;
    private GeoListener listener;
    private String address = "";

    /**
     * The fields are assigned before requestGeocode runs because it reads address and context
     * while building the request, and the callback reads listener.
     */
    public GeoCodeLoader(final Context argContext, String argAddress, GeoListener argListener) {
        context = argContext;
        address = argAddress;
        listener = argListener;
        // requestGeocode
        requestGeocode();
    }

    /**
     * request geocode by address
     */
    private void requestGeocode() {
        ParamGeoCode param = new ParamGeoCode();
        param.setAddress(address);
        param.setSensor("false");

        ApiGetTask apiGeocodeTask = new ApiGetTask<>(PageUtil.createLoadingDialog(context),
                context, Api.getGeocodeUrl(), RtnGeoCode.class, new ApiGetTask.ApiAsyncTaskListener() {
            @Override
            public void onApiAsyncTaskCompleted(String requestUrl, String responseString, final BaseRtn rtn) {

                if (rtn.getSTATUS().equals(ApiStatus.Success.getVal())) {
                    final RtnGeoCode.ResultsBean.GeometryBean geometry;
                    RtnGeoCode.ResultsBean.GeometryBean.LocationBean location;
                    // The cast holds because RtnGeoCode.class is the response type handed to this
                    // task.
                    List<RtnGeoCode.ResultsBean> results = ((RtnGeoCode)rtn).getResults();
                    // A null list and an empty list are treated the same way. Missing results and
                    // a missing geometry both report no_network, while a missing location below
                    // reports sys_error.
                    if ((results == null) || (results.size() == 0)) {      // no results
                        AlertUtil.showMessageResDialog(context, R.string.no_network);
                        return;
                    }
                    // Only the first result is used and any further matches are ignored.
                    geometry = results.get(0).getGeometry();
                    if (geometry == null) {     // geometry is empty
                        AlertUtil.showMessageResDialog(context, R.string.no_network);
                        return;
                    }
                    location = geometry.getLocation();
                    if (location == null) {     // location is empty
                        AlertUtil.showMessageResDialog(context, R.string.sys_error);
                        return;
                    }
                    // With no listener, a successful lookup has no visible effect.
                    if (listener != null) {
                        // Longitude is passed before latitude, so implementations must read the
                        // arguments in that order.
                        listener.onTaskCompleted(location.getLng(), location.getLat());
                    }
                } else {
                    AlertUtil.showMessageDialog(context, rtn.getMESSAGE());
                }
            }
        });

        // The query string built from param is the only argument, and the callback above handles
        // whatever comes back.
        apiGeocodeTask.execute(new String[]{param.getParam()});
    }

    public static Context getContext(GeoCodeLoader loader) {
        return loader.context;
    }

    public static GeoListener getListener(GeoCodeLoader loader) {
        return loader.listener;
    }
}
