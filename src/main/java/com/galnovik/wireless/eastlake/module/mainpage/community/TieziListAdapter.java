/*
 * Binds a list of community posts to rows: getView fills one recycled row through a MyQuery shared
 * by all rows, loads the avatar and up to six thumbnails through ImageLoader, and writes the time,
 * area, content, type and the report, comment and like counts. Like and report taps check login
 * through the stored user id and send their request through the host activity, which the cast
 * requires to be a BaseActivity. Logged-out taps open LoginActivity with request code 11. One
 * shared click listener reads the post from the tapped view's tag and opens either the detail
 * screen or the photo viewer.
 */
package com.galnovik.wireless.eastlake.module.mainpage.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.entity.Tiezi;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.NetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TieziListAdapter extends BaseAdapter {

    /**
     * Default list, replaced in the constructor by the caller's list reference, so later edits the
     * caller makes show up after notifyDataSetChanged.
     */
    private ArrayList<Tiezi> dataList = new ArrayList<Tiezi>();
    /**
     * Full-size URLs for the photo viewer; getView appends to it, and clickListener clears and
     * refills it from the tapped post before opening the viewer.
     */
    private ArrayList<String> imgUrlList = new ArrayList<String>();
    private Activity activity;
    private LayoutInflater inflater;
    private MyQuery mQuery;
    /**
     * Forwarded to the detail screen; the value 1 hides the area line in every row.
     */
    private int type;
    /**
     * Two-step like animation, recreated on every getView call.
     */
    ScaleAnimation animationStep1, animationStep2;
    private ImageLoader mImageLoader;
    /**
     * Request bodies reused across taps; each send overwrites the same keys in the same map
     * instead of building a new one.
     */
    Map<String, Object> data_zan = new HashMap<>();// 点赞
    Map<String, Object> data_jubao = new HashMap<>();// 举报

    public TieziListAdapter(Activity activity, ArrayList<Tiezi> dataList, int type) {
        super();
        this.activity = activity;
        this.dataList = dataList;
        this.type = type;
        inflater = LayoutInflater.from(activity);
        // One query and one loader serve every row; getView rebinds the query to the current row
        // with recycle before any lookup.
        mQuery = new MyQuery(activity);
        mImageLoader = new ImageLoader(mQuery);
    }

    @Override
    public int getCount() {
        // Reads the caller's list live, so the count follows whatever that list holds now.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Step one scales from nothing to 130% about the view's centre over 400 ms, step two from
        // 130% back to 100% over 200 ms; the like handler chains them.
        animationStep1 = new ScaleAnimation(0.0f, 1.3f, 0.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationStep2 = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationStep1.setDuration(400);
        animationStep2.setDuration(200);
        final Tiezi data = dataList.get(position);

        // Rows are reused, so each visible field below is set or reset on every call to keep a
        // previous post from showing through.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_tiezi, parent, false);
        }
        // Points the shared query at this row so the following id() lookups find views inside it.
        mQuery.recycle(convertView);
        // A name ending in "null", such as "null" or "abcnull", is treated as missing and shown
        // blank.
        if (data.getAppUserName().endsWith("null")) {
            mQuery.id(R.id.tv_name).text("");
        } else {
            mQuery.id(R.id.tv_name).text(data.getAppUserName());
        }
        final ImageView iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
        final ImageView iv_jubao = (ImageView) convertView.findViewById(R.id.iv_jubao);
        final TextView tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);

        // Null, the text "null" or an empty string all count as no avatar; the loader then gets a
        // null URL with icon_login_ as the fallback image.
        if (data.getAppUserImage() != null && !data.getAppUserImage().equals("null")
                && !data.getAppUserImage().equals("")) {
            mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), data.getAppUserImage(), R.drawable.icon_login_);
        } else {
            mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), null, R.drawable.icon_login_);
        }
        Log.e("data.getImageList().size()===============", data.getImageList().size() + "");
        // Reset before branching so a reused row whose previous post had no images shows the block
        // again.
        mQuery.id(R.id.ll_iamge).visibility(View.VISIBLE);

        // With zero images only the block is hidden and the slots are left as they were. Otherwise
        // used slots are shown and loaded, and spare slots become INVISIBLE, which keeps their
        // space, or GONE, which drops it. Example: three images show slots 1 to 3 and drop 4 to 6;
        // four images show 1 to 4 and leave 5 and 6 as blank space.
        if (data.getImageList().size() == 0) {
            mQuery.id(R.id.ll_iamge).visibility(View.GONE);
        } else if (data.getImageList().size() == 1) {
            mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
            Log.e("data.getImageList().get(0).getThumbnailUrl()===============", data.getImageList().get(0)
                    .getThumbnailUrl());
            mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(),
                    R.drawable.default_pic);
            mQuery.id(R.id.iv_image2).visibility(View.INVISIBLE);
            mQuery.id(R.id.iv_image3).visibility(View.INVISIBLE);
            mQuery.id(R.id.iv_image4).visibility(View.GONE);
            mQuery.id(R.id.iv_image5).visibility(View.GONE);
            mQuery.id(R.id.iv_image6).visibility(View.GONE);
        } else if (data.getImageList().size() == 2) {
            mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
            Log.e("data.getImageList().get(0).getThumbnailUrl()===============", data.getImageList().get(0)
                    .getThumbnailUrl());
            Log.e("data.getImageList().get(1).getThumbnailUrl()===============", data.getImageList().get(1)
                    .getThumbnailUrl());
            mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(),
                    R.drawable.default_pic);
            mQuery.id(R.id.iv_image3).visibility(View.INVISIBLE);
            mQuery.id(R.id.iv_image4).visibility(View.GONE);
            mQuery.id(R.id.iv_image5).visibility(View.GONE);
            mQuery.id(R.id.iv_image6).visibility(View.GONE);
        } else if (data.getImageList().size() == 3) {
            mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data.getImageList().get(2).getThumbnailUrl(),
                    R.drawable.default_pic);
            mQuery.id(R.id.iv_image4).visibility(View.GONE);
            mQuery.id(R.id.iv_image5).visibility(View.GONE);
            mQuery.id(R.id.iv_image6).visibility(View.GONE);
        } else if (data.getImageList().size() == 4) {
            mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data.getImageList().get(2).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data.getImageList().get(3).getThumbnailUrl(),
                    R.drawable.default_pic);
            mQuery.id(R.id.iv_image5).visibility(View.INVISIBLE);
            mQuery.id(R.id.iv_image6).visibility(View.INVISIBLE);
        } else if (data.getImageList().size() == 5) {
            mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image5).visibility(View.VISIBLE);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data.getImageList().get(2).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data.getImageList().get(3).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image5), data.getImageList().get(4).getThumbnailUrl(),
                    R.drawable.default_pic);
            mQuery.id(R.id.iv_image6).visibility(View.INVISIBLE);
        } else {
            mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image5).visibility(View.VISIBLE);
            mQuery.id(R.id.iv_image6).visibility(View.VISIBLE);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data.getImageList().get(0).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data.getImageList().get(1).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data.getImageList().get(2).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data.getImageList().get(3).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image5), data.getImageList().get(4).getThumbnailUrl(),
                    R.drawable.default_pic);
            mImageLoader.setImageView(mQuery.id(R.id.iv_image6), data.getImageList().get(5).getThumbnailUrl(),
                    R.drawable.default_pic);
        }

        mQuery.id(R.id.tv_time).text(data.getTime());
        // Type 1 always hides the address. Other lists show it again for a post that names an
        // area, since a recycled row may have hidden it.
        if (type == 1) {
            mQuery.id(R.id.tv_address).visibility(View.GONE);
        }
        // A null, empty or "null" area hides the line; otherwise the text is "来自  " followed by
        // the area name.
        if (data.getScenicName() != null && !TextUtils.isEmpty(data.getScenicName())
                && !data.getScenicName().equals("null")) {
            mQuery.id(R.id.tv_address).text("来自  " + data.getScenicName()).visibility(type == 1 ? View.GONE : View.VISIBLE);
        } else {
            mQuery.id(R.id.tv_address).visibility(View.GONE);
        }
        mQuery.id(R.id.tv_content).text(data.getContent());
        mQuery.id(R.id.tv_type).text(data.getInfoTypeName());
        // The counts are ints and become text by concatenating an empty string.
        mQuery.id(R.id.tv_jubao_num).text(data.getReportTotalCount() + "");
        mQuery.id(R.id.tv_comment_num).text(data.getCommentTotalCount() + "");
        mQuery.id(R.id.tv_zan_num).text(data.getPriseTotalCount() + "");
        // The like icon follows the post's stored flag, which the like handler sets after a tap so
        // the icon survives rebinding.
        if (data.isIsPrised()) {
            iv_zan.setImageResource(R.drawable.icon_zan_on);
        } else {
            iv_zan.setImageResource(R.drawable.icon_zan);
        }
        // The report icon shows the user's report; logged out it is the plain icon, also on a
        // recycled row.
        if (!KApplication.s_preferences.getUserId().equals("")) {
            if (data.getisIsReported()) {
                iv_jubao.setImageResource(R.drawable.icon_jubao_on);
            } else {
                iv_jubao.setImageResource(R.drawable.icon_jubao);
            }
        } else {
            iv_jubao.setImageResource(R.drawable.icon_jubao);
        }
        // The post is stored as the row's tag for clickListener to read back; all listeners are
        // set again on each bind so a reused row acts on its current post.
        convertView.setTag(data);
        convertView.setOnClickListener(clickListener);
        // A new listener on each bind captures this row's post, like icon and count view.
        convertView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing is sent and neither the icon nor the count changes.
                if (!NetWork.isNetEnable(activity)) {
                    Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
                } else {
                    if (!KApplication.s_preferences.getUserId().equals("")) {
                        // User id, post id and topic type form the like request, sent with the tag
                        // "initDianzan".
                        data_zan.put("AppUserID", KApplication.s_preferences.getUserId());
                        data_zan.put("RelationID", data.getId());
                        data_zan.put("TopicType", data.getInfoTypeId());
                        ((BaseActivity) activity).sendRequest(UrlSource.getDianZan(), data_zan, "initDianzan");
                        // Icon and count change at once, without waiting for the response. The
                        // count rises only for a post not yet liked, so repeated taps each send a
                        // request but add at most one: a post at 7 shows 8 and stays at 8.
                        iv_zan.setImageResource(R.drawable.icon_zan_on);
                        if (!data.isIsPrised()) {
                            tv_zan_num.setText((data.getPriseTotalCount() + 1) + "");
                            data.setIsPrised(true);
                            data.setPriseTotalCount(data.getPriseTotalCount() + 1);
                        }
                        // grow past full size, then settle back to 1.0
                        animationStep1.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                iv_zan.startAnimation(animationStep2);
                            }
                        });

                        iv_zan.startAnimation(animationStep1);

                    } else {
                        // Code 11 is shared by both login prompts and the detail screen, so the
                        // activity's result handler receives all three under one code.
                        activity.startActivityForResult(
                                new Intent(activity, LoginActivity.class), 11);
                    }
                }
            }
        });
        convertView.findViewById(R.id.ll_jubao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a logged-in user can report; a post already flagged as reported just shows
                // a toast.
                if (!KApplication.s_preferences.getUserId().equals("")) {
                    if (data.getisIsReported()) {
                        Toast.makeText(activity, "已经举报", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reporting asks for confirmation first; the cancel button closes the
                        // dialog and sends nothing.
                        new AlertDialog.Builder(activity).setTitle("确定举报？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // AccuseType goes out empty, and the request uses
                                        // sendRequestWithDialog with the tag "initJuBao". This
                                        // handler sets neither the post's reported flag nor the
                                        // icon.
                                        data_jubao.put("AppUserID", KApplication.s_preferences.getUserId());
                                        data_jubao.put("RelationID", data.getId());
                                        data_jubao.put("AccuseType", "");
                                        data_jubao.put("TopicType", data.getInfoTypeId());
                                        ((BaseActivity) activity).sendRequestWithDialog(UrlSource.getJuBao(),
                                                data_jubao, "initJuBao");
                                    }
                                }).setNegativeButton("取消", null).show();
                    }

                } else {
                    activity.startActivityForResult(
                            new Intent(activity, LoginActivity.class), 11);
                }
            }
        });
        // Adds this post's full-size URLs; clickListener clears and refills the list from the
        // tapped post, so these entries are not what the viewer receives.
        for (int i = 0; i < data.getImageList().size(); i++) {
            imgUrlList.add(data.getImageList().get(i).getUrl());
        }
        // Every slot carries the post, hidden ones too, so whichever image is tapped the listener
        // finds its post.
        convertView.findViewById(R.id.iv_image1).setTag(data);
        convertView.findViewById(R.id.iv_image2).setTag(data);
        convertView.findViewById(R.id.iv_image3).setTag(data);
        convertView.findViewById(R.id.iv_image4).setTag(data);
        convertView.findViewById(R.id.iv_image5).setTag(data);
        convertView.findViewById(R.id.iv_image6).setTag(data);
        convertView.findViewById(R.id.iv_image1).setOnClickListener(clickListener);
        convertView.findViewById(R.id.iv_image2).setOnClickListener(clickListener);
        convertView.findViewById(R.id.iv_image3).setOnClickListener(clickListener);
        convertView.findViewById(R.id.iv_image4).setOnClickListener(clickListener);
        convertView.findViewById(R.id.iv_image5).setOnClickListener(clickListener);
        convertView.findViewById(R.id.iv_image6).setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Shared by row views and image slots: reads the post from the tag, rebuilds imgUrlList from
     * that post's full-size URLs, then branches on the tapped view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Tiezi t = (Tiezi) v.getTag();
            if (imgUrlList != null) {
                imgUrlList.clear();
            }
            if (t.getImageList() != null) {
                Log.e("t.getImageList().size()==============", t.getImageList().size() + "");
                for (int i = 0; i < t.getImageList().size(); i++) {
                    imgUrlList.add(t.getImageList().get(i).getUrl());
                }
            }
            // A view with id fl_item_tiezi opens the detail screen with the post and this list's
            // type; any image slot opens the photo viewer with all of the post's URLs, not just
            // the tapped one. Other ids match no case, so only the list rebuild happens.
            switch (v.getId()) {
                case R.id.fl_item_tiezi:
                    activity.startActivityForResult(
                            new Intent(activity, TieziDetailsActivity.class).putExtra("Tiezi", (Tiezi) v.getTag()).putExtra("type", type),
                            11);
                    break;
                case R.id.iv_image1:
                case R.id.iv_image2:
                case R.id.iv_image3:
                case R.id.iv_image4:
                case R.id.iv_image5:
                case R.id.iv_image6:
                    activity.startActivity(
                            new Intent(activity, GalnovikPhotoActivity.class).putExtra("list", imgUrlList));
                    break;
            }
        }
    };
}
