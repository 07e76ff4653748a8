/*
 * Exercises the city-guide screens: the city overview with weather, headlines and videos, nearby
 * lists around the user's fix or around a scenic area, food-list paging, shop details, the
 * restaurants fragment, and the case with no location. The helpers list, rows, row, text and count
 * unwrap PullToRefreshListView and HeaderViewListAdapter, so the assertions see data rows only.
 * State is set through statics: locate() writes KApplication's coordinates, and one test sets
 * Const.tianqi_txt and the cached headlines in s_preferences. ApiServer is started before each
 * test; one test gives it a failing route and then registers CityApi's routes again.
 */
package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.entity.Coordinate;
import com.galnovik.wireless.eastlake.entity.Video;
import com.galnovik.wireless.eastlake.entity.Shop;
import com.galnovik.wireless.eastlake.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.eastlake.module.mainpage.CityOverviewActivity;
import com.galnovik.wireless.eastlake.module.mainpage.cityguide.FoodDetailCityActivity;
import com.galnovik.wireless.eastlake.module.mainpage.cityguide.ScenicDetailCityActivity;
import com.galnovik.wireless.eastlake.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.eastlake.module.mainpage.food.FoodListActivity;
import com.galnovik.wireless.eastlake.module.mainpage.map.MyZhoubianActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.PlayVideoActivity;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.stub.CityApi;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CityTest {
    /**
     * The id of the area used as the centre of its own surroundings. The test checks that this id
     * never appears among the rows listed.
     */
    static final String MOSHAN = "c069bed2-082c-4ef3-b51c-bc8d84d372e4";

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    /** A fix near the west shore (BD-09, as the app keeps it after conversion). */
    static void locate() {
        // Sets both static coordinate fields that the city screens read. noLocationYet does not
        // call this and expects the no-location toast instead.
        KApplication.aMapCoordinate = new Coordinate(114.3790, 30.5655);
        KApplication.aMapCoordinategaode = new Coordinate(114.3725, 30.5595);
    }

    /**
     * Returns the inner ListView of a pull-to-refresh list and casts any other view. Anything that
     * is neither throws ClassCastException.
     */
    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /**
     * Unwraps a HeaderViewListAdapter, so counts and positions exclude header and footer rows.
     */
    static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Builds a fresh row from the adapter with no convertView instead of reading an on-screen
     * child, so it works before the list has been laid out.
     */
    static View row(ListView lv, int i) {
        return rows(lv).getView(i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int count(ListView lv) {
        // A missing adapter counts as 0 rows, so Idle.until conditions can poll before the screen
        // has set one.
        return rows(lv) == null ? 0 : rows(lv).getCount();
    }

    @Test
    public void cityOverviewShowsWeatherHeadlinesAndVideos() throws Exception {
        // Set before the activity is built; the overview shows this text as its weather line.
        Const.tianqi_txt = "12℃~20℃";
        CityOverviewActivity a = Robolectric.buildActivity(CityOverviewActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        GridView videos = a.findViewById(R.id.gv_video);
        // Waits up to 10 s for both the headline pager and the three videos.
        assertTrue(Idle.until(() -> pager.getAdapter() != null && videos.getAdapter().getCount() == 3, 10000));
        assertEquals("12℃~20℃", text(a.findViewById(android.R.id.content), R.id.tianqi_txt));
        // There must be one page indicator in the spot container for each headline page.
        assertEquals(pager.getAdapter().getCount(), ((LinearLayout) a.findViewById(R.id.main_spot_container)).getChildCount());
        videos.getAdapter().getView(0, null, videos).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the first video starts PlayVideoActivity with the Video object as a serializable
        // extra.
        assertEquals("/Video/City/lake.mp4", ((Video) play.getSerializableExtra("Video")).getVedioUrl());
        // no answer: the cached headlines are shown
        KApplication.s_preferences.setTab1_news_h(new JSONObject().put("Result", 1).put("ReturnValue", new org.json.JSONArray()
                .put(new JSONObject("{Title:t,SubTitle:s,ID:'9',PicURL:'/p.jpg',InfoType:1}"))).toString());
        // Calls initnews_H directly with a null reply. The screen shows the network toast and
        // falls back to the cached JSON, which holds one headline and so gives exactly one page.
        a.initnews_H(UrlSource.getNews_H(), null, null);
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void nearbyAroundUserListsTypesWithDistancesAndOpensDetails() {
        // type 0 lists around the user, so the coordinates must be set before the activity is
        // built.
        locate();
        MyZhoubianActivity a = Robolectric.buildActivity(MyZhoubianActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ListView lv = list(a, R.id.lv_zhoubian);
        assertTrue(Idle.until(() -> count(lv) > 0, 10000));
        // first category: scenic spots, nearest first, under 1 km with its leading zero
        View first = row(lv, 0);
        assertEquals("听涛景区", text(first, R.id.tv_name));
        // A distance under a kilometre keeps its leading zero and two decimals, for example
        // "0.85km".
        assertTrue(text(first, R.id.tv_distance), text(first, R.id.tv_distance).matches("0\\.\\d\\dkm"));
        first.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ScenicDetailCityActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the recorded intent and must show the same name as the
        // row.
        ScenicDetailCityActivity d = Robolectric.buildActivity(ScenicDetailCityActivity.class, detail).setup().get();
        assertEquals("听涛景区", text(d.findViewById(android.R.id.content), R.id.tv_name));

        // food: whole metres, a row opens the shop detail as food (n 2), the food screens are linked
        GridView types = a.findViewById(R.id.gv_type);
        // Selects the second category (position 1, id 1). The wait below requires a Shop in row 0
        // because the old scenic rows may still be showing.
        types.performItemClick(null, 1, 1);
        assertTrue(Idle.until(() -> count(lv) > 0 && rows(lv).getItem(0) instanceof Shop, 10000));
        View food = row(lv, 0);
        assertEquals("亮亮烧烤", text(food, R.id.tv_name));
        // Food distances are whole metres, for example "640m".
        assertTrue(text(food, R.id.tv_distance), text(food, R.id.tv_distance).matches("\\d+m"));
        food.performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(FoodDetailCityActivity.class.getName(), shop.getComponent().getClassName());
        // A food row opens the shop detail with n = 2.
        assertEquals(2, shop.getIntExtra("n", 0));
        a.findViewById(R.id.tv_food_list).performClick();
        assertEquals(FoodListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_food_restaurant).performClick();
        assertEquals(FoodActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearbyAroundScenicAreaListsOthersAndShops() throws Exception {
        ScenicArea moshan = new ScenicArea(0, new JSONObject().put("ID", MOSHAN).put("CnName", "磨山景区"));
        MyZhoubianActivity a = Robolectric.buildActivity(MyZhoubianActivity.class,
                new Intent().putExtra("type", 1).putExtra("ScenicArea", moshan)).setup().get();
        ListView lv = list(a, R.id.lv_zhoubian);
        assertTrue(Idle.until(() -> count(lv) > 0, 10000));
        assertEquals("磨山景区周边", ((TextView) a.findViewById(R.id.NavigateTitle)).getText().toString());
        // The centre area must not appear among its own neighbours.
        for (int i = 0; i < count(lv); i++)
            assertFalse(MOSHAN.equals(((ScenicArea) rows(lv).getItem(i)).getS_ID()));
        ((GridView) a.findViewById(R.id.gv_type)).performItemClick(null, 2, 2);
        assertTrue(Idle.until(() -> count(lv) > 0 && rows(lv).getItem(0) instanceof Shop, 10000));
        assertEquals("楚风工艺品店", text(row(lv, 0), R.id.tv_name));
        row(lv, 0).performClick();
        assertEquals(4, shadowOf(a).getNextStartedActivity().getIntExtra("n", 0));
    }

    @Test
    public void foodListPagesToTheEndAndOpensTheShop() throws Exception {
        locate();
        FoodListActivity a = Robolectric.buildActivity(FoodListActivity.class).setup().get();
        PullToRefreshListView ptr = a.findViewById(R.id.lv_foodlist);
        ListView lv = ptr.getRefreshableView();
        // The first page holds 10 shops, and the first row shows its intro.
        assertTrue(Idle.until(() -> count(lv) == 10, 10000));
        assertEquals("亮亮烧烤", text(row(lv, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_intro).getVisibility());
        // a pull that the server refuses: the next pull asks for that page again
        ApiServer.start().on("/City/GetCityList", r -> ApiServer.Reply.fail("维护中"));
        ptr.setRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Idle.until(() -> !ptr.isRefreshing(), 10000));
        // With CityApi's routes registered again, the next pull must bring the missing page,
        // giving 12 rows. This shows the failed page was asked for again, not skipped.
        CityApi.register(ApiServer.start());
        ptr.setRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Idle.until(() -> count(lv) == 12 && !ptr.isRefreshing(), 10000));
        // past the end: an empty page says so and stops the spinner
        ptr.setRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Idle.until(() -> !ptr.isRefreshing(), 10000));
        // A pull past the end shows the end-of-list toast and leaves the count unchanged.
        assertEquals(a.getString(R.string.up_to_end), ShadowToast.getTextOfLatestToast());
        assertEquals(12, count(lv));
        // a Result 0 reply for the page asked for also stops the spinner
        ptr.setRefreshing();
        // Feeds initShop a reply with Result 0 while a refresh is running. The screen must show
        // the failure toast and clear the spinner.
        a.initShop(UrlSource.getCityList(114.3790, 30.5655, 2, 10, 3), new JSONObject().put("Result", 0), null);
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ptr.isRefreshing());
        row(lv, 0).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        // Tapping a row passes the whole Shop as a serializable extra. The first row's id is
        // "f01".
        assertEquals("f01", ((Shop) shop.getSerializableExtra("Shop")).getId());
    }

    @Test
    public void shopDetailShowsTextsTogglesIntroAndOpensPhotos() {
        // Only the id is set. The detail screen loads everything else for it, and the n extra (4
        // here) picks the category shown in the title.
        Shop s = new Shop();
        s.setId("s03");
        FoodDetailCityActivity a = Robolectric.buildActivity(FoodDetailCityActivity.class,
                new Intent().putExtra("Shop", s).putExtra("n", 4)).setup().get();
        View root = a.findViewById(android.R.id.content);
        assertTrue(Idle.until(() -> text(root, R.id.tv_name).length() > 0, 10000));
        assertEquals("购物", text(root, R.id.NavigateTitle));
        assertEquals("湖滨购物街", text(root, R.id.tv_name));
        assertEquals("八一路300号", text(root, R.id.tv_address));
        // A shop with no phone number shows an empty phone field.
        assertEquals("", text(root, R.id.tv_phone));
        // The intro toggle flips the label each time it is tapped, so two taps bring it back.
        a.findViewById(R.id.jianjie_open).performClick();
        assertEquals("收起更多详情", text(root, R.id.open_or_close));
        a.findViewById(R.id.jianjie_open).performClick();
        assertEquals("更多文字介绍", text(root, R.id.open_or_close));
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Lets the pager create its pages before the first page is tapped.
        Idle.settle(200, 2000);
        pager.getChildAt(0).performClick();
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The photo screen receives both pictures as a string list.
        assertEquals(2, photos.getStringArrayListExtra("list").size());

        // a shop asked for under another category is not found
        Robolectric.buildActivity(FoodDetailCityActivity.class, new Intent().putExtra("Shop", s)).setup();
        assertTrue(Idle.until(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /**
     * locate() gives the restaurant rows a distance, shown here in kilometres with one decimal.
     */
    @Test
    public void restaurantsFragmentShowsSamplesInKilometres() {
        locate();
        ActivityController<FoodActivity> c = Robolectric.buildActivity(FoodActivity.class).setup();
        FoodActivity a = c.get();
        Idle.settle(200, 2000);
        ListView lv = a.findViewById(R.id.lv_foodlist);
        assertEquals(7, count(lv));
        View first = row(lv, 0);
        assertEquals("亮亮烧烤", text(first, R.id.tv_name));
        assertEquals("人均¥80", text(first, R.id.tv_price));
        assertEquals("2.3km", text(first, R.id.tv_distance));
        // rebuilt after a rotation: one fragment with the seven shops
        a = c.recreate().get();
        Idle.settle(200, 2000);
        assertEquals(7, count(list(a, R.id.lv_foodlist)));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fl_food)).getChildCount());
    }

    @Test
    public void noLocationYet() {
        // Without locate(), the nearby screen shows the no-location toast.
        MyZhoubianActivity a = Robolectric.buildActivity(MyZhoubianActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        assertTrue(Idle.until(() -> a.getString(R.string.city_no_location).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the food list still lists, without distances
        FoodListActivity f = Robolectric.buildActivity(FoodListActivity.class).setup().get();
        ListView lv = list(f, R.id.lv_foodlist);
        assertTrue(Idle.until(() -> count(lv) == 10, 10000));
        // The food list still loads its 10 rows, but hides each row's distance line.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_distance_ll).getVisibility());
    }
}
