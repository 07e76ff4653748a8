/*
 * Binds a list of ScenicArea items to list rows. Each row shows the item's name and an image from
 * its first attachment, with default_pic1 as the fallback. getView stores the item on the row as
 * its tag, and the shared click listener reads that tag back to open ScenicDetailActivity for that
 * item.
 */
package com.galnovik.wireless.eastlake.module.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicDetailActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;

import java.util.ArrayList;

public class BestListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ScenicArea> dataList = new ArrayList<ScenicArea>();
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;
    private MyQuery mQuery;

    public BestListAdapter(Activity activity, ArrayList<ScenicArea> dataList) {
        this.activity = activity;
        // Keeps the caller's list reference, replacing the empty default, so getCount and getView
        // read that list directly.
        this.dataList = dataList;
        inflater = LayoutInflater.from(activity);
        mQuery = new MyQuery(activity);
        mImageLoader = new ImageLoader(mQuery);
    }


    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScenicArea data = dataList.get(position);
        Log.e("BestListAdapter", "getView======================position:" + position);
        // A recycled row is reused as is, and only a null convertView triggers inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.best_recomment_scenic, parent, false);
        }
        // Hands the current row to the query before id(R.id.iv_image) is used on it below.
        mQuery.recycle(convertView);

        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText(data.getName());


        // A null or empty attachment list passes a null URL, and a non-empty one passes only the
        // first attachment's s_Url; both use default_pic1 as the placeholder.
        if (data.getS_AttachmentList() == null || data.getS_AttachmentList().size() == 0) {
            mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.default_pic1);
        } else {
            mImageLoader.setImageView(mQuery.id(R.id.iv_image), data.getS_AttachmentList().get(0).s_Url, R.drawable.default_pic1);
        }

        // The tag carries the bound ScenicArea so the click listener can pass it on without a
        // position lookup.
        convertView.setTag(data);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Only a view whose id is fl_ticket starts the detail screen, using request code 4;
            // clicks from views with any other id do nothing.
            switch (view.getId()) {
                case R.id.fl_ticket:
                    activity.startActivityForResult(new Intent(activity, ScenicDetailActivity.class).putExtra("ScenicArea", (ScenicArea) view.getTag()), 4);
                    break;
            }
        }
    };


}
