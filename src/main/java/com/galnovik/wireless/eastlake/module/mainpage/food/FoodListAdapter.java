/*
 * Binds a list of Shop rows, owned by the caller, to listitem_shop views for an Activity, with its
 * own MyQuery and ImageLoader built from that activity. getView fills in the name, image and
 * distance, and hides distances outside the accepted range. A tap on a row opens
 * FoodDetailCityActivity with that row's Shop and the type given at construction.
 */
package com.galnovik.wireless.eastlake.module.mainpage.food;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.entity.Shop;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.cityguide.FoodDetailCityActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shop list adapter for an Activity. The value type is passed unchanged to FoodDetailCityActivity as
 * extra "n".
 */
public class FoodListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list and keeps it by reference,
     * so after changing that list the caller must call notifyDataSetChanged.
     */
    private ArrayList<Shop> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    private MyQuery mQuery;
    private ImageLoader mImageLoader;
    private int type;

    public FoodListAdapter(Activity activity, ArrayList<Shop> dataList, int type) {
        this.activity = activity;
        this.dataList = dataList;
        this.type = type;
        inflater = LayoutInflater.from(activity);
        // One query object serves every row; getView points it at each row with recycle before the
        // lookups.
        mQuery = new MyQuery(activity);
        mImageLoader = new ImageLoader(mQuery);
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
            convertView = inflater.inflate(
                    R.layout.listitem_shop, parent,
                    false);
        }
        // Without this, the id lookups below would not be limited to the current row.
        mQuery.recycle(convertView);
        if (restaurant.getUrlReduce() != null
                && !restaurant.getUrlReduce().equals("null")) {
            mImageLoader.setImageView(mQuery.id(R.id.iv_image),
                    restaurant.getUrlReduce(), R.drawable.default_pic1);
        } else {
            mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic1);
        }

        mQuery.id(R.id.tv_name).text(restaurant.getName());

        DecimalFormat df = new DecimalFormat("#.0");
        // Distances out of the plausible range are hidden
        if (restaurant.getDistance()>1000000||restaurant.getDistance()<=0){
            mQuery.id(R.id.img_location).visibility(View.GONE);
            mQuery.id(R.id.tv_distance).text("");
        }else {
            if (restaurant.getDistance()>1000){
                mQuery.id(R.id.img_location).visibility(View.VISIBLE);
                mQuery.id(R.id.tv_distance).text(df.format(restaurant.getDistance() / 1000) + "km");
            }else{
                mQuery.id(R.id.img_location).visibility(View.VISIBLE);
                mQuery.id(R.id.tv_distance).text((int) restaurant.getDistance() + "m");
            }
        }

        // A zero in any coordinate value hides the distance row, whatever the range check above
        // decided.
        if (KApplication.aMapCoordinate.getdLatitude() == 0
                || KApplication.aMapCoordinate.getdLongitude() == 0
                || KApplication.aMapCoordinategaode.getdLatitude() == 0
                || KApplication.aMapCoordinategaode.getdLongitude() == 0) {
            mQuery.id(R.id.tv_distance_ll).visibility(View.GONE);
        } else {
            mQuery.id(R.id.tv_distance_ll).visibility(View.VISIBLE);
        }
        mQuery.id(R.id.tv_type).visibility(View.GONE);
        mQuery.id(R.id.tv_price).visibility(View.GONE);

        // The tag carries the Shop to clickListener, which puts it in the Intent.
        convertView.setTag(restaurant);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Fires only if the root of the listitem_shop row has the id scenic_list, since v
                // is that root.
                case R.id.scenic_list:
                    activity.startActivity(
                            new Intent(activity, FoodDetailCityActivity.class).putExtra("Shop", (Shop) v.getTag()).putExtra("n",type));
                    break;
                default:
                    break;
            }
        }
    };
}
