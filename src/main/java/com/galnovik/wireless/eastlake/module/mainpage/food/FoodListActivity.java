/*
 * Shows a paged list of food shops near the stored map position, ten shops per page, using the URL
 * that UrlSource.getCityList builds from longitude, latitude, page index, page size and flag.
 * onCreate reads the position, sets up the title and list, then asks for page 0 behind a dialog.
 * Each pull up from the list end posts message 0 to mHandler one second later, and upToMore then
 * requests the next page. Both requests name initShop as the callback. initShop accepts only the
 * response whose URL matches the current page, and either appends its rows through updatedata to
 * shopList, which the inner adapter shares, or steps pIndex back.
 */
package com.galnovik.wireless.eastlake.module.mainpage.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Shop;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.cityguide.FoodDetailCityActivity;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshBase;
import com.galnovik.wireless.eastlake.widget.list.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *  美食列表
 */
public class FoodListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate, so every page URL is built from the same position and initShop's URL
     * match does not move with later location updates.
     */
    private double la;
    private double lo;
    /**
     * The same list object is handed to ListViewAdapter, so rows that updatedata appends appear
     * after notifyDataSetChanged.
     */
    private ArrayList<Shop> shopList = new ArrayList<Shop>();
    private String shopUrl = "";
    private ListViewAdapter mListViewAdapter;
    /**
     * Zero-based page index; it is the only URL part that changes between requests, so it alone
     * decides which response initShop accepts.
     */
    private int pIndex = 0;
    private int pSize = 10;
    private PullToRefreshListView lv_shoplist;
    /**
     * Passed unchanged into every getCityList call; it must stay the same between a request and
     * its response, or initShop's URL match fails.
     */
    private int flag = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_list);
        this.lo = KApplication.aMapCoordinate.getdLongitude();
        this.la = KApplication.aMapCoordinate.getdLatitude();
        shopUrl = UrlSource.getCityList(lo, la, pIndex, pSize, flag);
        initTitle();
        initView();
        // Called after initView because initShop and updatedata use lv_shoplist and
        // mListViewAdapter.
        doRequest();
    }

    /**
     * Built with the looper of the thread that constructs the activity, the main thread, so
     * upToMore runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only onPullUpToRefresh sends a message, and it sends 0; any other value is ignored.
            switch (msg.what) {
                case 0:
                    upToMore();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * pIndex is incremented before the URL is built, so initShop's URL check matches this page. An
     * earlier page that answers late no longer matches and is handled like a failed request. When
     * this page fails, initShop steps pIndex back.
     */
    private void upToMore() {
        pIndex++;
        sendRequest(UrlSource.getCityList(lo, la, pIndex, pSize, flag), null,
                "initShop");
    }

    /**
     * Loads the current page with a progress dialog; from onCreate that is page 0. initShop is
     * named here as a string, so its name and parameters must stay in line with this call.
     */
    public void doRequest() {
        sendRequestWithDialog(UrlSource.getCityList(lo, la, pIndex, pSize, flag),
                null, "initShop");
    }

    /**
     * A response passes only when result is non-null and url equals the URL rebuilt from the
     * current pIndex; with pIndex at 2 that is the page-2 URL. Anything else goes to the else
     * branch.
     */
    public void initShop(String url, JSONObject result, AjaxStatus stat) {
        if (url.equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag))
                && result != null) {
            try {
                int resultCode = result.getInt("Result");
                switch (resultCode) {
                    case 0:
                        MakeToast("获取失败");
                        // If page 0 fails, pIndex becomes -1, and the next pull increments it back
                        // to 0, so the first page is requested again.
                        pIndex--;
                        lv_shoplist.onRefreshComplete();
                        break;
                    case 1:
                        // 获取成功:解析json数据
                        updatedata(result.getJSONArray("ReturnValue"));
                        break;
                    // Result codes other than 0 and 1 step the page back and end the
                    // pull-to-refresh state.
                    default:
                        pIndex--;
                        lv_shoplist.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lv_shoplist.onRefreshComplete();
            }
        } else {
            // Reached for a null result, or for a URL that no longer matches the current page.
            MakeToast("网络不给力");
            // A failed request for the current page steps back, so the next pull asks for it again.
            if (url.equals(UrlSource.getCityList(lo, la, pIndex, pSize, flag))) {
                pIndex--;
            }
            lv_shoplist.onRefreshComplete();
        }
    }

    /**
     * Appends one Shop per array element, in order; a missing key makes getString or getInt throw
     * JSONException, which initShop catches. An empty array means no further page, and since
     * pIndex is not stepped back, each further pull asks for a still higher page.
     */
    public synchronized void updatedata(JSONArray jsonArray)
            throws JSONException {
        if (jsonArray.length() != 0) {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject childobject = jsonArray.getJSONObject(j);
                Shop childItem = new Shop();
                childItem.setId(childobject.getString("ID"));
                childItem.setName(childobject.getString("CnName"));
                // Read as a whole number; getView shows it as metres.
                childItem.setDistance(childobject.getInt("Distance"));
                childItem.setUrlReduce(childobject.getString("UrlReduce"));
                childItem.setIntro(childobject.getString("CnIntro"));

                shopList.add(childItem);
            }
            mListViewAdapter.notifyDataSetChanged();
            lv_shoplist.onRefreshComplete();
        } else {
            MakeToast(getString(R.string.up_to_end));
            lv_shoplist.onRefreshComplete();
        }
    }

    private void initTitle() {
        // mQ comes from BaseActivity; the left navigation button is routed to onClick, which
        // finishes the activity.
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.NavigateTitle).text("美食");
    }

    private void initView() {
        lv_shoplist = (PullToRefreshListView) findViewById(R.id.lv_foodlist);
        // Only the pull from the list end is enabled, so loading more hangs on onPullUpToRefresh.
        lv_shoplist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListViewAdapter = new ListViewAdapter(this, shopList);
        lv_shoplist.setAdapter(mListViewAdapter);
        lv_shoplist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Waits one second, then runs upToMore through the handler; the refresh indicator
                // stays until initShop or updatedata calls onRefreshComplete.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Navigateleft:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one listitem_shop row per shop with the activity's mQ and mImageLoader, and reuses
     * convertView when the list passes one in.
     */
    class ListViewAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<Shop> dataList;

        public ListViewAdapter(Context mContext, ArrayList<Shop> list) {
            this.mContext = mContext;
            this.dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Shop restaurant = dataList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_shop, parent,
                        false);
            }
            // Points mQ at this row so that the id lookups below find the views inside it, not in
            // the activity layout.
            mQ.recycle(convertView);
            // The text "null" counts as no URL, because a JSON null read with getString arrives as
            // that text; both branches fall back to default_pic1.
            if (restaurant.getUrlReduce() != null
                    && !restaurant.getUrlReduce().equals("null")) {
                mImageLoader.setImageView(mQ.id(R.id.iv_image),
                        restaurant.getUrlReduce(), R.drawable.default_pic1);
            } else {
                mImageLoader.setImageView(mQ.id(R.id.iv_image), null, R.drawable.default_pic1);
            }

            mQ.id(R.id.tv_name).text(restaurant.getName());

            DecimalFormat df = new DecimalFormat("#.0");
            // Exactly 1000 shows "1000m"; above that, the value is divided by 1000 and shown with
            // one decimal, so 2000 shows "2.0km".
            if (restaurant.getDistance() > 1000) {
                mQ.id(R.id.tv_distance).text(df.format(restaurant.getDistance() / 1000) + "km");
            } else {
                mQ.id(R.id.tv_distance).text((int) restaurant.getDistance() + "m");
            }

            // A zero in any of the four coordinate values hides the distance row, even though the
            // distance text above is still set.
            if (KApplication.aMapCoordinate.getdLatitude() == 0
                    || KApplication.aMapCoordinate.getdLongitude() == 0
                    || KApplication.aMapCoordinategaode.getdLatitude() == 0
                    || KApplication.aMapCoordinategaode.getdLongitude() == 0) {
                mQ.id(R.id.tv_distance_ll).visibility(View.GONE);
            } else {
                mQ.id(R.id.tv_distance_ll).visibility(View.VISIBLE);
            }
            // updatedata sets no type or price, so those views are hidden and the intro is shown
            // instead.
            mQ.id(R.id.tv_type).visibility(View.GONE);
            mQ.id(R.id.tv_price).visibility(View.GONE);

            mQ.id(R.id.tv_intro).visibility(View.VISIBLE);
            mQ.id(R.id.tv_intro).text(restaurant.getIntro());

            // The tag carries the Shop to the click listener, which passes it to the detail
            // screen.
            convertView.setTag(restaurant);
            convertView.setOnClickListener(onClickListener);
            return convertView;
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the row's root view, so the detail screen opens only if the root of
                // listitem_shop has the id scenic_list.
                switch (v.getId()) {
                    case R.id.scenic_list:
                        startActivity(
                                new Intent(mContext, FoodDetailCityActivity.class).putExtra("Shop", (Shop) v.getTag()));
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
