/*
 * Shows a fixed set of seven sample restaurants in a plain list inside a FoodActivity, with each
 * name, per-person price and distance. onCreateView inflates the layout and refills shopList from
 * initData. It then builds the activity-bound query, the image loader and the adapter before
 * attaching the adapter. The adapter's getView relies on the fragment's mQuery being set by the
 * time any row is drawn.
 */
package com.galnovik.wireless.eastlake.module.mainpage.food;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.Shop;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lint is suppressed because this fragment also takes its FoodActivity through a non-default
 * constructor.
 */
@SuppressLint("ValidFragment")
public class RestaurantFragment extends Fragment {

    private MyQuery mQ;
    /**
     * Set by the constructor or by onAttach; the cast in onAttach throws ClassCastException if the
     * host activity is not a FoodActivity.
     */
    private FoodActivity _context;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    /**
     * Bound to the activity, not to the inflated view; getView points it at each row with recycle.
     */
    private MyQuery mQuery;
    private ImageLoader mImageLoader;
    /**
     * Kept across view re-creation, which is why initData clears it before refilling.
     */
    private ArrayList<Shop> shopList = new ArrayList<Shop>();

    public RestaurantFragment(FoodActivity activity) {
        this._context = activity;
    }

    /** For the fragment manager, which rebuilds the fragment on restore; onAttach sets _context. */
    public RestaurantFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this._context = (FoodActivity) activity;
    }

    public static RestaurantFragment newInstance(FoodActivity context) {
        return new RestaurantFragment(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_fragment_food, container, false);
        mQ = new MyQuery(view);
        // Runs before the adapter is made, so all seven shops are already in the list when the
        // list is first drawn.
        initData();
        mListView = (ListView) view.findViewById(R.id.lv_foodlist);
        // Must exist before any row is drawn, because getView calls mQuery.recycle.
        mQuery = new MyQuery(_context);
        mImageLoader = new ImageLoader(mQuery);
        mListViewAdapter = new ListViewAdapter(_context, shopList);
        mListView.setAdapter(mListViewAdapter);

        return view;
    }

    private void initData() {
        // The fragment may outlive its view, so a new view starts from an empty list.
        shopList.clear();
        Shop pd1 = new Shop();
        pd1.setName("亮亮烧烤");
        pd1.setLeixing("特色烧烤");
        // getView shows this as "人均¥80"; the int cast drops any fraction.
        pd1.setPrice(80);
        // Sample distances in metres (as Shop keeps them), shown by getView in km.
        pd1.setDistance(2300);
        shopList.add(pd1);

        Shop pd2 = new Shop();
        pd2.setName("秀玉红茶坊");
        pd2.setLeixing("中餐/西餐");
        pd2.setPrice(110);
        // Every sample distance is above 1000, so each row takes the kilometre branch of getView.
        pd2.setDistance(6500);
        shopList.add(pd2);

        Shop pd3 = new Shop();
        pd3.setName("东湖花木城");
        pd3.setLeixing("湖北菜/家常菜");
        pd3.setPrice(140);
        pd3.setDistance(8000);
        shopList.add(pd3);

        Shop pd4 = new Shop();
        pd4.setName("牛太郎自助烧烤");
        pd4.setLeixing("自助/特色烧烤");
        pd4.setPrice(80);
        pd4.setDistance(11200);
        shopList.add(pd4);

        Shop pd5 = new Shop();
        pd5.setName("黄记煌三汁焖锅鸡");
        pd5.setLeixing("特色火锅");
        pd5.setPrice(80);
        pd5.setDistance(16300);
        shopList.add(pd5);

        Shop pd6 = new Shop();
        pd6.setName("丽江龙记石斑鱼庄");
        pd6.setLeixing("鱼火锅");
        pd6.setPrice(80);
        pd6.setDistance(2300);
        shopList.add(pd6);

        Shop pd7 = new Shop();
        pd7.setName("老五烧烤");
        pd7.setLeixing("特色烧烤");
        pd7.setPrice(80);
        pd7.setDistance(5300);
        shopList.add(pd7);
    }

    /**
     * Shows the fragment's shop list as listitem_shop rows: it sets the name, price and distance,
     * hides the level view and loads no image.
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
            // Limits the lookups that follow to this row's views.
            mQuery.recycle(convertView);

            mQuery.id(R.id.tv_name).text(restaurant.getName());

            mQuery.id(R.id.tv_level).visibility(View.GONE);

            mQuery.id(R.id.tv_price).text("人均¥" + (int) restaurant.getPrice());

            // 计算距离
            DecimalFormat df = new DecimalFormat("#.0");
            // Values of 1000 or less show whole metres, so 800 shows "800m"; larger values show
            // kilometres with one decimal.
            if (restaurant.getDistance() > 1000) {
                mQuery.id(R.id.tv_distance).text(df.format(restaurant.getDistance() / 1000) + "km");
            } else {
                mQuery.id(R.id.tv_distance).text((int) restaurant.getDistance() + "m");
            }

            // A zero in any coordinate value hides the distance row, although its text was just
            // set.
            if (KApplication.aMapCoordinate.getdLatitude() == 0
                    || KApplication.aMapCoordinate.getdLongitude() == 0
                    || KApplication.aMapCoordinategaode.getdLatitude() == 0
                    || KApplication.aMapCoordinategaode.getdLongitude() == 0) {
                mQuery.id(R.id.tv_distance_ll).visibility(View.GONE);
            } else {
                mQuery.id(R.id.tv_distance_ll).visibility(View.VISIBLE);
            }

            convertView.setTag(restaurant);
            convertView.setOnClickListener(onClickListener);
            return convertView;
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    default:
                        break;
                }
            }
        };
    }

}
