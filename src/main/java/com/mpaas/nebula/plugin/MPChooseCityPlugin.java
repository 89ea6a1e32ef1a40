/*
 * Bridges the H5 actions getCities and setLocatedCity to a native city picker. getCities registers
 * an activity-result listener and a local broadcast receiver the first time it runs, keeps the
 * caller's bridge context, then starts CitySelectActivity with options taken from the page's
 * parameters. The result listener answers that saved bridge with the chosen city or an error and
 * then clears it. While the bridge is held, the receiver relays location broadcasts to the page as
 * locatedComplete and remembers the city id. setLocatedCity only goes through for that remembered
 * id. onRelease undoes the registration.
 */
package com.mpaas.nebula.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.view.City;
import com.mpaas.nebula.view.CitySelectActivity;

import java.util.UUID;

/**
 * @Description: H5城市选择器插件
 */
public class MPChooseCityPlugin extends H5SimplePlugin {
    private static final String TAG = "MPChooseCityPlugin";
    /**
     * 获取城市列表
     */
    public static final String GET_CITIES = "getCities";
    /**
     * 设置已定位到的城市
     */
    public static final String SET_LOCATED_CITY = "setLocatedCity";

    /**
     * Keys shared by setLocatedCity's parameters, the broadcast extras and the JSON results.
     */
    public static final String LOCATED_CITY_ID = "locatedCityId";
    public static final String LOCATED_CITY_NAME = "locatedCityName";
    public static final String LOCATED_CITY_AD_CODE = "locatedCityAdCode";
    public static final String ACTION_LOCATION_COMPLETE = "com.mpaas.internal.location.complete";

    /**
     * Context of the pending getCities call. The result listener and the broadcast receiver both
     * do nothing while it is null.
     */
    private H5BridgeContext bridge;
    /**
     * Keeps the listener and receiver from being registered twice. onRelease resets it.
     */
    private boolean isRegistered = false;
    private LocalBroadcastManager broadcastManager;
    /**
     * Stays null until a location broadcast arrives while a bridge is held. Until then every
     * setLocatedCity call fails with code 13, because a non-empty id never equals null.
     */
    private String lastSavedCityId;

    /**
     * Eight characters of a random UUID, fixed for this plugin instance and sent with every picker
     * launch.
     */
    private String serviceId = UUID.randomUUID().toString().substring(0, 8);
    /**
     * requestCode is not checked. Any result delivered while a bridge is held is read as a city
     * choice.
     */
    private OnH5ActivityResult mResultListener = new OnH5ActivityResult() {
        @Override
        public void onGetResult(int requestCode, int resultCode, Intent data) {
            if (bridge == null) {
                MPLogger.warn(TAG, "bridge is null.");
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK, the "data" extra is expected to hold a City.
                City city = (City) data.getSerializableExtra("data");
                JSONObject jo = new JSONObject();
                jo.put("city", city.name);
                jo.put("adCode", city.adcode);
                // Coordinates are added only when set, so the page may get just city and adCode.
                if (city.longitude != null)
                    jo.put("longitude", city.longitude);
                if (city.latitude != null)
                    jo.put("latitude", city.latitude);
                bridge.sendBridgeResult(jo);
            } else {
                // Every result other than RESULT_OK, such as a cancel, is reported as
                // UNKNOWN_ERROR's ordinal.
                bridge.sendError(H5Event.Error.UNKNOWN_ERROR.ordinal(), "");
            }
            // Once the bridge is cleared, later results are only logged, and location broadcasts
            // no longer reach the page.
            bridge = null;
        }
    };
    private BroadcastReceiver locationChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_LOCATION_COMPLETE.equals(action) && bridge != null) {
                JSONObject jo = new JSONObject();
                JSONObject locationObject = new JSONObject();
                // Coordinates missing from the intent are sent as 0.
                lastSavedCityId = intent.getStringExtra("id");
                locationObject.put(LOCATED_CITY_ID, lastSavedCityId);
                locationObject.put("longitude", intent.getDoubleExtra("longitude", 0));
                locationObject.put("latitude", intent.getDoubleExtra("latitude", 0));
                jo.put("data", locationObject);
                bridge.sendToWeb("locatedComplete", jo, null);
            }
        }
    };

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(GET_CITIES);
        filter.addAction(SET_LOCATED_CITY);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // After this, the receiver and listener stop reporting even before they are unregistered.
        bridge = null;
        if (isRegistered) {
            H5ActivityResultManager.getInstance().remove(mResultListener);
            broadcastManager.unregisterReceiver(locationChangeReceiver);
            broadcastManager = null;
            isRegistered = false;
        }
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        String action = event.getAction();
        if (GET_CITIES.equals(action)) {
            final Activity activity = bridgeContext.getActivity();
            if (activity == null) {
                return false;
            }
            // The broadcast manager is bound to the first activity that calls getCities.
            if (!isRegistered) {
                //注册result监听
                H5ActivityResultManager.getInstance().put(mResultListener);
                //注册广播
                broadcastManager = LocalBroadcastManager.getInstance(activity);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_LOCATION_COMPLETE);
                broadcastManager.registerReceiver(locationChangeReceiver, intentFilter);
                //标记已注册
                isRegistered = true;
            }
            //存储bridge
            bridge = bridgeContext;
            // Each new getCities call replaces the stored bridge, so only the most recent caller
            // gets the picker's result.
            JSONObject param = event.getParam();
            Intent intent = new Intent(activity, CitySelectActivity.class);
            intent.putExtra("serviceId", serviceId);

            // An absent needHotCity counts as false.
            boolean needHotCity = param.getBooleanValue("needHotCity");
            intent.putExtra("showHotCities", needHotCity);
            // Only the presence of currentCity matters. Its value is never read.
            boolean containsCurrentCity = param.containsKey("currentCity");
            intent.putExtra("showLocatedCity", containsCurrentCity);

            // The custom lists are forwarded as raw strings.
            if (param.containsKey("customHotCities"))
                intent.putExtra("hotCities", param.getString("customHotCities"));
            if (param.containsKey("customCities"))
                intent.putExtra("cities", param.getString("customCities"));
            if (param.containsKey("setLocatedCity"))
                intent.putExtra("setLocatedCity", param.getBooleanValue("setLocatedCity"));

            // Request code 0. The result comes back through H5ActivityResultManager to
            // mResultListener.
            activity.startActivityForResult(intent, 0);
            return true;
        } else if (SET_LOCATED_CITY.equals(action)) {
            JSONObject param = event.getParam();
            Intent intent = new Intent();
            intent.setAction(CitySelectActivity.ACTION_SET_LOCATED_CITY);
            String locatedCityId = param.getString(LOCATED_CITY_ID);
            String locatedCityName = param.getString(LOCATED_CITY_NAME);
            // Both the id and the name are required. The ad code is optional and forwarded as
            // given, possibly null.
            if (TextUtils.isEmpty(locatedCityId) || TextUtils.isEmpty(locatedCityName)) {
                bridgeContext.sendError(12, "");
                return true;
            }
            // Example: if the last broadcast carried id "A", a call with id "B" fails with 13 and
            // sends nothing.
            if (!locatedCityId.equals(lastSavedCityId)) {
                bridgeContext.sendError(13, "");
                return true;
            }
            intent.putExtra(LOCATED_CITY_ID, locatedCityId);
            intent.putExtra(LOCATED_CITY_NAME, locatedCityName);
            intent.putExtra(LOCATED_CITY_AD_CODE, param.getString(LOCATED_CITY_AD_CODE));
            // The broadcast is sent to CitySelectActivity.ACTION_SET_LOCATED_CITY listeners. Only
            // the name is echoed back to the page.
            LocalBroadcastManager.getInstance(event.getActivity()).sendBroadcast(intent);
            JSONObject result = new JSONObject();
            result.put(LOCATED_CITY_NAME, locatedCityName);
            bridgeContext.sendBridgeResult(result);
            return true;
        }
        // Other actions are left to other handlers.
        return false;
    }
}
