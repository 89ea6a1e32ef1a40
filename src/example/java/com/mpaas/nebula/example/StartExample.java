/*
 * Runs the host's startup for this bundle under Robolectric, then drives one page through
 * getCities to the city picker and prints what it shows. start has to run before anything looks up
 * services or providers. The other tests call start in their setup and then reuse openPage,
 * openPicker and row to open pages the same way. The run test prints the providers and plugin
 * configs that start left in place and hands AMapLocationClient a location. It then sends
 * getCities from a container page and reads the picker's list one row at a time through row.
 */
package com.mpaas.nebula.example;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5AppCenterService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5BugMeRpcAuthProvider;
import com.alipay.mobile.nebula.provider.H5EnvProvider;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandler;
import com.alipay.mobile.nebula.tinypermission.H5ApiManager;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.tinypermission.H5ApiManagerImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.mpaas.nebula.adapter.R;
import com.mpaas.nebula.adapter.com_mpaas_nebula_adapter_FrameworkMetaInfo;
import com.mpaas.nebula.view.CitySelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start, then a page's getCities, printed. Run it with
 * {@code mvn -B test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * What the host does when it loads this bundle: hands in the application, registers its own
     * services, loads the bundle's meta info, keeps the application description and creates the
     * non-lazy service. The host lives as long as the process, so only the application is handed
     * in again on a later call.
     */
    public static void start(Context application) throws Exception {
        // This is set before the early return, so a repeated call still hands in the current
        // application, and Robolectric gives each test its own.
        LauncherApplicationAgent.getInstance().setApplicationContext(application);
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // If an H5Service is already registered, an earlier call did everything below, so the
        // services are registered and the non-lazy services are created only once.
        if (context.findServiceByInterface(H5Service.class.getName()) != null) {
            return;
        }
        context.registerService(H5Service.class.getName(), new H5Service());
        context.registerService(H5AppCenterService.class.getName(), new H5AppCenterService());
        // The API manager is set as a provider through H5Utils rather than registered as a
        // service, so other code finds it with H5Utils.getProvider.
        H5Utils.setProvider(H5ApiManager.class.getName(), new H5ApiManagerImpl());

        // The meta info fills this with each bundle's application and service descriptions; the
        // loop reads only the lists and never the keys.
        Map<String, List<MicroDescription<?>>> descriptions = new HashMap<>();
        new com_mpaas_nebula_adapter_FrameworkMetaInfo().initDescriptionsWithMap(descriptions);
        for (List<MicroDescription<?>> bundle : descriptions.values()) {
            for (MicroDescription<?> description : bundle) {
                // Application descriptions are only recorded here; nothing is launched.
                if (description instanceof ApplicationDescription) {
                    context.addApplicationDescription((ApplicationDescription) description);
                } else if (description instanceof ServiceDescription && !((ServiceDescription) description).isLazy()) {
                    // The class needs a public no-argument constructor and has to be an
                    // ExternalService, or newInstance or the cast throws and start stops.
                    // H5Service is already registered by then, so a later call returns early.
                    ExternalService service = (ExternalService) Class.forName(description.getClassName()).newInstance();
                    context.registerService(((ServiceDescription) description).getInterfaceClass(), service);
                    // The service is registered before create, so it can already be found by its
                    // interface while it is being created.
                    service.create(new Bundle());
                }
            }
        }
    }

    /** Opens a container page in its activity, as the host does for a url. */
    public static H5Activity openPage() {
        // setup() runs create, start, resume and visible, so the activity comes back laid out and
        // resumed.
        return Robolectric.buildActivity(H5Activity.class).setup().get();
    }

    /** The picker that a page's getCities started, laid out. */
    public static CitySelectActivity openPicker(H5Activity page) {
        // Each call takes the next intent the page passed to startActivity, and the picker is
        // built from that same intent, extras included.
        Intent intent = shadowOf(page).getNextStartedActivity();
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        // This runs whatever was posted to the main looper during setup, so work the picker queued
        // there is done before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** Each row of the picker's list as text: a title, a city, or a grid's cities joined by " ". */
    public static String row(ListAdapter adapter, int position, ViewGroup parent) {
        // Passing null as convertView makes the adapter build a new view for every row, so rows
        // never share a view.
        View view = adapter.getView(position, null, parent);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Any other row is treated as a ViewGroup whose children are all TextViews; for example,
        // children A, B and C give "A B C".
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            // The separator goes before every cell except the first, so no space is left at either
            // end.
            cells.append(i > 0 ? " " : "").append(((TextView) ((ViewGroup) view).getChildAt(i)).getText());
        }
        return cells.toString();
    }

    @Test
    public void run() throws Exception {
        start(RuntimeEnvironment.getApplication());
        // Each lookup is printed as it comes back, and a null result prints as the word null.
        for (Class<?> provider : new Class<?>[]{H5EnvProvider.class, H5AppProvider.class, H5BugMeRpcAuthProvider.class, H5ResourceHandler.class}) {
            System.out.println("Provider " + provider.getSimpleName() + ": " + H5Utils.getProvider(provider.getName()));
        }
        H5Service h5Service = H5Utils.findServiceByInterface(H5Service.class.getName());
        // Prints every plugin config that start registered, with its scope and its events string.
        for (H5PluginConfig config : h5Service.getPluginConfigs()) {
            System.out.println("Plugin " + config.className + " (" + config.scope + "): " + config.events);
        }

        // A GPS location with a city and an area code is handed to AMapLocationClient before the
        // page sends getCities.
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("杭州");
        fix.setAdCode("330100");
        AMapLocationClient.placeFix(fix);
        H5Activity page = openPage();
        // createPage wraps the open activity in an H5Page. getCities goes out with needHotCity
        // true and an empty currentCity, and the activity it starts is picked up by openPicker.
        h5Service.createPage(page, new H5Bundle()).sendEvent("getCities",
                JSON.parseObject("{\"needHotCity\": true, \"currentCity\": \"\"}"));
        CitySelectActivity picker = openPicker(page);
        ListView list = picker.findViewById(R.id.list);
        System.out.println("The picker shows:");
        // Walks every adapter position, so titles, single cities and grid rows print in list
        // order, each indented by two spaces.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + row(list.getAdapter(), i, list));
        }
    }
}
