/*
 * Drives the city picker under Robolectric: a getCities call is sent through a page, the
 * CitySelectActivity picker is opened from the page activity, and the tests read and tap its list
 * rows. They then hand the picker's result back to the page activity and check what the call's
 * bridge recorded. getCities must run before rows, tap or returnToPage, since it sets picker and
 * list. Location comes from a fix placed on AMapLocationClient before the call.
 */
package com.mpaas.nebula.plugin;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.mpaas.nebula.adapter.R;
import com.mpaas.nebula.example.StartExample;
import com.mpaas.nebula.view.BladeView;
import com.mpaas.nebula.view.City;
import com.mpaas.nebula.view.CityDataAdapter;
import com.mpaas.nebula.view.CitySelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MPChooseCityPluginTest {
    private H5Activity activity;
    private H5Page page;
    private CitySelectActivity picker;
    private ListView list;

    @Before
    public void start() throws Exception {
        StartExample.start(RuntimeEnvironment.getApplication());
        activity = StartExample.openPage();
        page = H5ServiceUtils.getH5Service().createPage(activity, new H5Bundle());
    }

    @After
    public void takeFixAway() {
        // placeFix is static, so the fix a test placed is cleared here rather than carried into
        // the next test.
        AMapLocationClient.placeFix(null);
    }

    /**
     * Sends the call first, then opens the picker and keeps it and its list; the returned bridge
     * collects the plugin's results, errors and events.
     */
    private H5BridgeContext getCities(String param) {
        H5BridgeContext bridge = page.sendEvent("getCities", JSON.parseObject(param));
        picker = StartExample.openPicker(activity);
        list = picker.findViewById(R.id.list);
        return bridge;
    }

    private List<String> rows() {
        return rows(list.getAdapter());
    }

    private List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(StartExample.row(adapter, i, list));
        }
        return rows;
    }

    private static City city(String name) {
        City city = new City();
        city.name = name;
        return city;
    }

    /**
     * Builds a fresh row with getView and clicks its child at cell, or the whole row when cell is
     * negative; tap(3, 0) clicks the first hot city.
     */
    private void tap(int position, int cell) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        (cell < 0 ? row : row.getChildAt(cell)).performClick();
    }

    private void returnToPage() {
        // Robolectric does not deliver a finished activity's result on its own, so this gives the
        // picker's result code and data to the page activity for the intent that started it.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedCityReturnsToPage() {
        H5BridgeContext bridge = getCities("{needHotCity: true, currentCity: ''}");
        List<String> rows = rows();
        assertEquals(List.of("你所在的地区", "定位失败，点击重试", "热门城市", "北京 上海 广州 深圳 杭州 成都", "A", "鞍山", "B", "北京"),
                rows.subList(0, 8));
        assertEquals("西安", rows.get(rows.size() - 1));
        // the list hands a row back only to a position of the same view type
        assertNotEquals(list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(3));
        // B has no entry in the map, and the rows show that a letter without cities gets no
        // header.
        CityDataAdapter lettersWithoutCities = new CityDataAdapter(picker, null, null, List.of("A", "B", "C"),
                Map.of("A", List.of(city("鞍山")), "C", List.of(city("成都"), city("重庆"))));
        assertEquals(List.of("A", "鞍山", "C", "成都", "重庆"), rows(lettersWithoutCities));

        // Position 5 is 鞍山, because the location header, the failure row, the hot header, the hot
        // row and A come first.
        list.getAdapter().getView(5, null, list).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        returnToPage();
        assertEquals(JSON.parseObject("{city: '鞍山', adCode: '210300'}"), bridge.results.get(0));
    }

    @Test
    public void paramsShapeThePicker() {
        // With needHotCity false and no currentCity there are no location or hot rows; cities are
        // grouped under the upper-cased first letter of their pinyin, so Baotou and beijing share
        // B, and 无拼音, having no pinyin, is left out.
        getCities("{needHotCity: false, customCities: '[{name: \"西安\", pinyin: \"xian\"}, {name: \"包头\", pinyin: \"Baotou\"},"
                + " {name: \"北京\", pinyin: \"beijing\"}, {name: \"无拼音\"}]'}");
        assertEquals(List.of("B", "包头", "北京", "X", "西安"), rows());

        // customHotCities replaces the default hot list with 拉萨 alone, and its adcode comes back
        // as adCode.
        H5BridgeContext bridge = getCities("{needHotCity: true, currentCity: '', customHotCities: '[{name: \"拉萨\", adcode: \"540100\"}]'}");
        assertEquals(List.of("你所在的地区", "定位失败，点击重试", "热门城市", "拉萨", "A"), rows().subList(0, 5));
        tap(3, 0);
        returnToPage();
        assertEquals("540100", bridge.results.get(0).getString("adCode"));
    }

    @Test
    public void indexBarScrollsToTheTouchedSection() {
        getCities("{needHotCity: true, currentCity: ''}");
        BladeView blade = picker.findViewById(R.id.blade);
        // letters: 当前 热门 A B C G H N S W X; "C" is the fifth of eleven
        float y = blade.getHeight() * 4.5f / 11;
        blade.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, list.getFirstVisiblePosition());
    }

    @Test
    public void locatedCityIsReportedRenamedAndPicked() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("杭州");
        fix.setAdCode("330100");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        AMapLocationClient.placeFix(fix);
        // setLocatedCity: true makes the plugin send a locatedComplete event whose data holds the
        // id that later setLocatedCity calls must quote.
        H5BridgeContext bridge = getCities("{needHotCity: false, currentCity: '', setLocatedCity: true}");
        assertEquals("杭州", rows().get(1));
        JSONObject located = bridge.events.get(0);
        assertEquals("locatedComplete", located.getString("event"));
        String id = located.getJSONObject("data").getJSONObject("data").getString("locatedCityId");

        // The rename answers at once, but the row changes only after the main looper runs.
        H5BridgeContext rename = page.sendEvent("setLocatedCity",
                JSON.parseObject("{locatedCityId: '" + id + "', locatedCityName: '杭州市', locatedCityAdCode: '330100'}"));
        assertEquals(JSON.parseObject("{locatedCityName: '杭州市'}"), rename.results.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市", rows().get(1));
        // Without locatedCityName the call answers error 12; quoting an id other than the reported
        // one answers 13.
        assertEquals(List.of(12), page.sendEvent("setLocatedCity", JSON.parseObject("{locatedCityId: '" + id + "'}")).errors);
        assertEquals(List.of(13), page.sendEvent("setLocatedCity",
                JSON.parseObject("{locatedCityId: 'other', locatedCityName: '上海'}")).errors);

        tap(1, 0);
        returnToPage();
        // Both sides go through JSON text so the coordinates parse the same way; fastjson reads
        // decimals as BigDecimal, which would not equal a stored double.
        assertEquals(JSON.parseObject("{city: '杭州市', adCode: '330100', latitude: 30.27, longitude: 120.15}"),
                JSON.parseObject(bridge.results.get(0).toJSONString()));
    }

    @Test
    public void failedLocationIsRetriedByATap() {
        getCities("{needHotCity: false, currentCity: ''}");
        assertEquals("定位失败，点击重试", rows().get(1));
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("武汉");
        fix.setAdCode("420100");
        AMapLocationClient.placeFix(fix);
        // The fix is placed after the failure row shows; tapping that row retries instead of
        // picking, so the picker stays open and shows 正在定位… until the looper delivers 武汉.
        tap(1, 0);
        assertFalse(picker.isFinishing());
        assertEquals("正在定位…", rows().get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("武汉", rows().get(1));
    }

    @Test
    public void cancelAnswersAnErrorAndLaterResultsAreDropped() {
        H5BridgeContext bridge = getCities("{}");
        assertEquals("A", rows().get(0));
        picker.onBackPressed();
        // Delivering the cancelled result twice shows that the bridge answers only once, with
        // UNKNOWN_ERROR's ordinal, and drops the second result.
        returnToPage();
        returnToPage();
        assertEquals(List.of(H5Event.Error.UNKNOWN_ERROR.ordinal()), bridge.errors);
        assertTrue(bridge.results.isEmpty());
    }
}
