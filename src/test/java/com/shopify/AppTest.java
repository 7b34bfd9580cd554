package com.shopify;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Product;
import com.shopify.common.NavigationDrawer;
import com.shopify.common.ProductDetail;
import com.shopify.common.ShopifyStartPoint;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;
import webservices.CountriesServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric with the stand-ins from stubs/: the store client the Application
 * creates, and the countries server behind the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static CountriesServer server;

    @BeforeClass
    public static void startCountriesServer() throws Exception {
        if (server == null) {
            server = CountriesServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** Runs what the main looper holds, the store's answers among them, and lets animations end. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Idles until the condition holds, for work done on background threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    static NavigationDrawer startApp() {
        return start(NavigationDrawer.class, new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class));
    }

    /** Starts the activity the given one asked for, with its intent. */
    static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static Fragment content(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A tap on the row at the position, as a finger gives it. */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A press held past the long-press timeout, then released. */
    static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** What a store call answers when the store's gateway times out. */
    static RetrofitError timeout() {
        String url = "http://shop.store.example/api/";
        return RetrofitError.httpError(url, new Response(url, 504, "Gateway Timeout", Collections.<Header>emptyList(),
                new TypedString("{}")), new GsonConverter(new Gson()), Object.class);
    }

    /** A store whose product pages time out while down[0] holds. */
    static boolean[] storeDown() {
        final boolean[] down = {true};
        ShopifyStartPoint.client = new BuyClient() {
            @Override
            public void getProductPage(int page, Callback<List<Product>> callback) {
                if (down[0]) callback.failure(timeout());
                else super.getProductPage(page, callback);
            }
        };
        return down;
    }

    /** Pull-up on a pull-to-refresh view: the library calls the fragment's listener so. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshBase view) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) field.get(view)).onPullUpToRefresh(view);
        idle();
    }

    /** Opens the HOME card at the position, as a user taps it. */
    static ProductDetail openHomeProduct(int position) throws Exception {
        NavigationDrawer app = startApp();
        tapRow((RecyclerView) app.findViewById(R.id.products_recycler), position);
        return (ProductDetail) follow(app);
    }

    static Address address(String firstName, String city) {
        Address address = new Address();
        address.setFirstName(firstName);
        address.setLastName("Tester");
        address.setCompany("");
        address.setAddress1("1 Main St");
        address.setAddress2("");
        address.setCity(city);
        address.setZip("K1A 0B1");
        address.setProvince("ON");
        address.setCountry("Canada");
        address.setCountryCode("CA");
        address.setPhone("");
        return address;
    }

    /** Saves addresses where AddNewAddress saves them. */
    static void saveAddresses(Address... addresses) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.shopify.common", 0).edit()
                .putString("ADDRESS_LIST", new Gson().toJson(Arrays.asList(addresses))).commit();
    }
}
