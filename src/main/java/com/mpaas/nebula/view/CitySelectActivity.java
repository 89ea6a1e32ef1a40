/*
 * Shows a city picker. onCreate reads display options and optional custom and hot cities from the
 * launching Intent and loads cities.json from assets. processCities merges these into letter
 * groups, builds the CityDataAdapter and fills the letter index; the list gets the adapter only
 * once its width is known, so hot-city cells can be sized. When the located row is shown, a
 * one-shot location request fills locatedCity and may announce it by local broadcast, and an
 * incoming local broadcast can overwrite its name and adcode. Picking a city ends the activity
 * with that City as the result.
 */
package com.mpaas.nebula.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.nebula.util.H5Utils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.R;
import com.mpaas.nebula.plugin.MPChooseCityPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CitySelectActivity extends BaseFragmentActivity {

    private final static String TAG = "CitySelectActivity";

    public static final String ACTION_SET_LOCATED_CITY = "com.mpaas.internal.setLocatedCity";

    private ListView mListView;
    private CityDataAdapter cityDataAdapter;

    /**
     * One shared instance; the adapter, the location callback, the receiver and the selection
     * listener all read or change this object. Its name doubles as status text while locating.
     */
    private City locatedCity = new City();
    /**
     * This order fixes the order of the groups and of their index labels.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private boolean isShowHotCities = true;
    private boolean isShowLocatedCity = true;
    private boolean canSetLocatedCity = false;
    private AMapLocationClient client;
    private String serviceId;

    private BroadcastReceiver setLocatedCityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MPLogger.info(TAG, "received setLocatedCity event");

            String action = intent.getAction();
            // Only this action with a non-null id is accepted; an empty adcode extra leaves the
            // current adcode, so a null one still makes a tap retry locating.
            if (ACTION_SET_LOCATED_CITY.equals(action)) {
                String id = intent.getStringExtra(MPChooseCityPlugin.LOCATED_CITY_ID);
                if (id != null) {
                    locatedCity.name = intent.getStringExtra(MPChooseCityPlugin.LOCATED_CITY_NAME);
                    String adCode = intent.getStringExtra(MPChooseCityPlugin.LOCATED_CITY_AD_CODE);
                    if (!TextUtils.isEmpty(adCode)) {
                        locatedCity.adcode = adCode;
                    }
                    cityDataAdapter.notifyDataSetChanged();
                } else {
                    MPLogger.info(TAG, "invalid locatedCityId " + id);
                }
            }
        }
    };
    /**
     * Starts at 0, so the first layout with a non-zero width sets up the list.
     */
    private int currentListViewWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);

        mListView = findViewById(R.id.list);
        locatedCity.name = getString(R.string.locate_in_progress);
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mListView.getWidth();
                if (width == currentListViewWidth) {
                    return;
                }
                currentListViewWidth = width;
                // Margin is six 6dp gaps plus 16dp, split over three columns. Example: if dip2px
                // gives 18 px for 6 and 48 px for 16, a 1080 px list yields (1080-156)/3 = 308 px.
                int margin = H5Utils.dip2px(getApplicationContext(), 6) * 6 + H5Utils.dip2px(getApplicationContext(), 16);
                final int cellMaxWidth = (width - margin) / 3;

                if (cityDataAdapter != null) {
                    cityDataAdapter.setHotCityCellWidth(cellMaxWidth);
                    // Setting the adapter again clears the recycled rows, so the hot grid is
                    // rebuilt with the new width.
                    mListView.setAdapter(cityDataAdapter);
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SET_LOCATED_CITY);
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(setLocatedCityReceiver, filter);

        Intent intent = getIntent();
        // Must run before processCities, whose blocks depend on these flags.
        parseConfig(intent);
        // serviceId随定位完成事件一起广播
        serviceId = intent.getStringExtra("serviceId");

        // Hot cities from the Intent take precedence over the asset's "hot" array.
        JSONArray jHotCities = parseHotCities(intent);
        Map<String, List<City>> customCities = parseCities(intent);

        String strCities = readString();
        // The adapter and the index are built only when the asset text was read.
        if (!TextUtils.isEmpty(strCities)) {
            JSONObject j = JSON.parseObject(strCities);
            if (jHotCities == null && j.containsKey("hot")) {
                jHotCities = j.getJSONArray("hot");
            }

            processCities(j, jHotCities, customCities);
        }

        if (isShowLocatedCity) {
            fetchCurrentLocation();
        }
    }

    private Map<String, List<City>> parseCities(Intent intent) {
        // Returns null when the extra is absent or unparsable, so processCities falls back to the
        // asset groups.
        String s = intent != null ? intent.getStringExtra("cities") : null;
        if (s == null) {
            return null;
        }

        try {
            List<City> cities = JSON.parseArray(s, City.class);
            Collections.sort(cities, new Comparator<City>() {
                @Override
                public int compare(City o1, City o2) {
                    // Null pinyin sorts first, others case-insensitively; sorting before grouping
                    // leaves each group in pinyin order.
                    if ((o1.pinyin == null) && (o2.pinyin == null)) {
                        return 0;
                    } else if (o1.pinyin == null) {
                        return -1;
                    } else if (o2.pinyin == null) {
                        return 1;
                    }
                    return o1.pinyin.compareToIgnoreCase(o2.pinyin);
                }
            });

            Map<String, List<City>> result = new HashMap<>();
            for (City city : cities) {
                if (city.pinyin == null || city.pinyin.isEmpty()) {
                    continue;
                }

                String spell = city.pinyin;
                // Example: "beijing" goes to "B"; initials outside A–Z form groups that
                // processCities never reads.
                String initial = String.format("%c", spell.charAt(0)).toUpperCase();
                if (!result.containsKey(initial)) {
                    result.put(initial, new ArrayList<City>());
                }
                List<City> cityList = result.get(initial);
                cityList.add(city);
            }
            return result;
        } catch (Exception e) {
            MPLogger.warn(TAG, "Error parsing cities");
            return null;
        }
    }

    private JSONArray parseHotCities(Intent intent) {
        String customHotCities = intent.getStringExtra("hotCities");
        // Null when the extra is absent or malformed, letting onCreate use the asset's hot list.
        if (customHotCities == null) {
            return null;
        }

        JSONArray jHotCities = null;
        try {
            jHotCities = JSON.parseArray(customHotCities);
        } catch (Exception e) {
            MPLogger.warn(TAG, "Error parsing hotCities from Intent");
        }
        return jHotCities;
    }

    private void parseConfig(Intent intent) {
        if (intent == null) {
            return;
        }

        // Defaults show both blocks and keep the location broadcast off.
        isShowHotCities = intent.getBooleanExtra("showHotCities", true);
        isShowLocatedCity = intent.getBooleanExtra("showLocatedCity", true);
        canSetLocatedCity = intent.getBooleanExtra("setLocatedCity", false);
    }

    private void processCities(JSONObject j, JSONArray jHotCities, Map<String, List<City>> customCities) {
        // 按序包含所有字母表
        List<String> letterList = new ArrayList<>();
        Map<String, List<City>> cities = new HashMap<>();
        for (String letter : letters) {
            // When custom groups exist they replace the asset groups wholesale: a letter missing
            // from them gets no group even if the asset has one.
            if (customCities != null) {
                if (customCities.containsKey(letter)) {
                    cities.put(letter, customCities.get(letter));
                    letterList.add(letter);
                }
            } else {
                if (j.containsKey(letter)) {
                    List<City> cityList = new ArrayList<>();
                    cities.put(letter, cityList);

                    JSONArray jsonArray = j.getJSONArray(letter);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        City city = jsonArray.getObject(i, City.class);
                        cityList.add(city);
                    }

                    letterList.add(letter);
                }
            }
        }

        List<City> hotCities = null;
        // An empty hot array yields no block and no "热门" label.
        if (isShowHotCities && (jHotCities != null) && (jHotCities.size() > 0)) {
            hotCities = new ArrayList<>();
            for (int i = 0; i < jHotCities.size(); i++) {
                City city = jHotCities.getObject(i, City.class);
                hotCities.add(city);
            }

            letterList.add(0, "热门");
        }

        if (isShowLocatedCity) {
            // Inserting at index 0 after "热门" puts "当前" first. Both labels must match the keys
            // CityDataAdapter stores in sectionPositions, and the adapter drops one slot per block
            // present.
            letterList.add(0, "当前");
        }

        // Located city should be displayed always at top
        cityDataAdapter = new CityDataAdapter(this,
                isShowLocatedCity ? locatedCity : null,
                hotCities, letterList, cities);
        cityDataAdapter.setOnCitySelectedListener(new CityDataAdapter.OnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {
                // Identity check: the located grid holds this very object. A null adcode means
                // locating has not finished or failed, so a tap restarts it instead of returning.
                if (city == locatedCity && locatedCity.adcode == null) {
                    // 正在进行位置获取
                    locatedCity.name = getString(R.string.locate_in_progress);
                    cityDataAdapter.notifyDataSetChanged();
                    fetchCurrentLocation();
                } else {
                    Intent intent = new Intent();
                    // City is Serializable, so it travels as the "data" extra.
                    intent.putExtra("data", city);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The index shows the same labels, so a tapped label finds its header through
        // getPositionFromSection.
        initBladeView(letterList.toArray(new String[letterList.size()]));
    }

    private void initBladeView(String[] letters) {
        BladeView bladeView = findViewById(R.id.blade);
        bladeView.setLetters(letters);
        bladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {

            @Override
            public void onItemClick(String s) {
                int pos = cityDataAdapter.getPositionFromSection(s);
                mListView.setSelection(pos);
            }
        });
    }

    /**
     * Reads cities.json from the assets folder
     *
     * @return file content as a string
     */
    private String readString() {

        // Reads the whole asset into memory in 8 KB chunks and decodes it with the platform
        // default charset; gives null on IOException.
        InputStream iStream = null;
        ByteArrayOutputStream oStream = new ByteArrayOutputStream();
        try {
            iStream = getAssets().open("cities.json");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = iStream.read(buffer)) != -1) {
                oStream.write(buffer, 0, count);
            }
            return oStream.toString();
        } catch (IOException e) {
            MPLogger.debug(TAG, "exception in reading cities data");
        } finally {
            try {
                if (iStream != null) {
                    iStream.close();
                }
                oStream.close();
            } catch (Exception e) {
                MPLogger.debug(TAG, "exception in closing streams");
            }
        }
        return null;
    }

    private void fireLocatedCompleteEvent(City city) {
        // Sent only when the caller set "setLocatedCity".
        if (!canSetLocatedCity) {
            MPLogger.info(TAG, "Not firing located complete event");
            return;
        }

        // The id is the first 8 characters of a random UUID; serviceId is the Intent extra and may
        // be null.
        String cityId = UUID.randomUUID().toString().substring(0, 8);
        Intent intent = new Intent();
        intent.setAction(MPChooseCityPlugin.ACTION_LOCATION_COMPLETE);
        intent.putExtra("id", cityId);
        intent.putExtra("adcode", city.adcode);
        intent.putExtra("longitude", city.longitude);
        intent.putExtra("latitude", city.latitude);
        intent.putExtra("serviceId", serviceId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A retry stops and releases the previous client before it creates a new one. The latest
     * client is released in onDestroy.
     */
    private void fetchCurrentLocation() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix with address data, so the city name and adcode are filled.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        client = new AMapLocationClient(this);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a non-null result with error code 0 fills the city; on failure adcode stays
                // as it was, so a tap on the located row retries.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    locatedCity.adcode = aMapLocation.getAdCode();
                    locatedCity.name = aMapLocation.getCity();
                    locatedCity.latitude = aMapLocation.getLatitude();
                    locatedCity.longitude = aMapLocation.getLongitude();
                    fireLocatedCompleteEvent(locatedCity);
                } else {
                    locatedCity.name = getString(R.string.location_failure);
                }
                cityDataAdapter.notifyDataSetChanged();
                // The client stops after its single answer but is released only on retry or in
                // onDestroy.
                client.stopLocation();
            }
        });
        client.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and the receiver registered in onCreate.
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(setLocatedCityReceiver);
    }
}
