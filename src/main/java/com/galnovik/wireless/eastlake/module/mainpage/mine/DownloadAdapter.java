/*
 * Binds offline-data rows to a list view and runs their download controls. In DOWNLOAD mode rows
 * show a delete button and unzip status. In any other mode rows show a download/pause button,
 * whose taps start a Downloader or stop its DownloadThread. Downloaders are tracked in the static
 * downLoaders map, keyed by the item's getmAddres(). Each bind builds an IDownloadListener that
 * moves thread callbacks onto the UI thread and attaches it to any running Downloader, so progress
 * keeps reaching the current rows after rebinding. Because the maps are static, downloads outlive
 * any one adapter, and the static accessors report on them.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.wireless.eastlake.Debug;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.module.base.MyQuery;
import com.galnovik.wireless.eastlake.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.eastlake.util.ImageLoader;
import com.galnovik.wireless.eastlake.util.NetWork;
import com.galnovik.wireless.eastlake.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadAdapter extends BaseAdapter {

    private Context _context;
    /**
     * DownloadActivity.DOWNLOAD or UNDOWNLOAD; it picks which static map the constructor prepares
     * and which controls getView shows.
     */
    private int i_type;
    /**
     * Shared by every adapter instance and keyed by OfflineData.getmAddres(); starting a download
     * puts a new Downloader here, replacing any earlier one for that address.
     */
    public static HashMap<String, Downloader> downLoaders;
    /**
     * Static map of unzip threads keyed by String, created lazily here or by getUnZipLoaders().
     */
    private static HashMap<String, UnZIPThread> unZipLoaders;
    private ArrayList<OfflineData> al_datas;
    /**
     * Owner callback that receives finished downloads (onRefreshListView) and finished unzips
     * (onRefreshZipListView).
     */
    private Refresh refreshView;
    private LocalDB mDB;
    private boolean hasUnZipTask;
    private boolean hasDownloadTask;
    private TourThreadPool mThreadPool;
    /**
     * Used to build the delete dialog and cast to DownloadActivity when a deletion is confirmed.
     */
    private Activity activity;
    private ImageLoader mImageLoader;
    private String Url;

    private MyQuery mQuery;

    private HashMap<String, Boolean> runningUnZip;

    public DownloadAdapter(Context context, int type, ArrayList<OfflineData> datas, Refresh listener, LocalDB db,
            Activity activity) {
        this.activity = activity;
        this._context = context;
        this.i_type = type;
        this.al_datas = datas;
        this.mDB = db;
        mQuery = new MyQuery(activity);
        mImageLoader = new ImageLoader(mQuery);
        mThreadPool = TourThreadPool.getInstance();
        // Only the map for this mode is created; a non-empty map left by an earlier adapter marks
        // tasks as already in flight.
        if (i_type == DownloadActivity.DOWNLOAD) {
            if (unZipLoaders == null) {
                unZipLoaders = new HashMap<String, UnZIPThread>();
            } else if (!unZipLoaders.isEmpty()) {
                hasUnZipTask = true;
            }
        } else if (i_type == DownloadActivity.UNDOWNLOAD) {
            if (downLoaders == null) {
                downLoaders = new HashMap<String, Downloader>();
            } else if (!downLoaders.isEmpty()) {
                hasDownloadTask = true;
            }
        }
        if (runningUnZip == null) {
            runningUnZip = new HashMap<String, Boolean>();
        }
        this.refreshView = listener;
        Debug.loadTag(getClass());
    }
    
    
    @Override
    public int getCount() {
        return al_datas == null ? 0 : al_datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; otherwise position must be in range.
        return al_datas == null ? null : al_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OfflineData data = al_datas.get(position);
        ViewHolder holder = null;
        // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.adapter_download, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_size = (TextView)convertView.findViewById(R.id.tv_size);
            holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
            holder.iv_download = (ImageView)convertView.findViewById(R.id.iv_download);
            holder.tv_progress = (TextView)convertView.findViewById(R.id.tv_progress);
            holder.tv_unzip = (TextView)convertView.findViewById(R.id.tv_unzip);
            holder.tv_unzip_text = (TextView)convertView.findViewById(R.id.tv_unzip_text);
            holder.iv_delete = (ImageView)convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        mQuery.recycle(convertView);
        holder.tv_name.setText(data.getmName());
        
        holder.tv_size.setText(TextUtil.getFileSizeText(data.getmSize()));
        holder.tv_progress.setVisibility(View.VISIBLE);
        // The default progress text is the percent string DownloadThread saves under the item's
        // URL plus "_per", or empty if none is stored; state 2 replaces it with the in-memory
        // percent below.
        holder.tv_progress.setText(KApplication.sharedPreferences.getString(data.getUrl() + "_per", ""));
        // State 0 hides progress and shows the download icon, 1 keeps progress with the download
        // icon, 2 shows the live percent with the pause icon, 3 hides both, and 4 shows the update
        // icon; other values leave the row as set above.
        switch (data.getmState()) {
        case 0:
            holder.tv_progress.setVisibility(View.GONE);
            holder.iv_download.setImageResource(R.drawable.icon_download);
            break;
        case 1:
            holder.tv_progress.setVisibility(View.VISIBLE);
            holder.iv_download.setImageResource(R.drawable.icon_download);
            break;
        case 2:
            holder.tv_progress.setVisibility(View.VISIBLE);
            holder.tv_progress.setText(data.getPer() + "%");
            holder.iv_download.setImageResource(R.drawable.icon_offline_pause);
            break;
        case 3:
            holder.iv_download.setVisibility(View.GONE);
            holder.tv_progress.setVisibility(View.GONE);
            break;
        case 4:
            holder.iv_download.setImageResource(R.drawable.icon_my_update);
            break;
        default:
            break;
        }

        // The mode overrides the state-based visibility: the DOWNLOAD list never shows the
        // download button or progress, only delete.
        if (i_type == DownloadActivity.DOWNLOAD) {
            holder.iv_download.setVisibility(View.GONE);
            holder.tv_progress.setVisibility(View.GONE);
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_download.setVisibility(View.VISIBLE);
            holder.iv_delete.setVisibility(View.GONE);
        }

        // Deletion is confirmed first; the positive button hands data and position to
        // DownloadActivity.delete, so the activity passed in must be a DownloadActivity.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("确定删除离线数据？");
                builder.setPositiveButton(R.string.offline_dialog_confirm_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DownloadActivity)activity).delete(data, position);
                    }

                });

                builder.setNegativeButton(R.string.offline_dialog_confirm_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }

        });

        // Final copy so the click listener below can update this row's views directly.
        final ViewHolder finalHolder = holder;

        // A new listener is built on each bind. Its callbacks arrive on the download thread, so
        // each one posts to the UI thread, which requires _context to be an Activity. Progress
        // and failure redraw the list, not this holder, which may since show another item.
        final IDownloadListener listener = new IDownloadListener() {

            @Override
            public void preDownload() {
            }

            @Override
            public void onDownloading(final int per) {

                ((Activity)_context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        data.setPer(per);
                        notifyDataSetChanged(); // the row now showing data draws the percent (state 2)
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                ((Activity)_context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(_context, "下载错误，请重试！", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged(); // state 1: progress and the download icon
                    }
                });
            }

            @Override
            public void onDownloadSuccess() {
                ((Activity)_context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The finished item goes to the owner as its data object; tapping a
                        // state-3 row makes the same call.
                        refreshView.onRefreshListView(data);

                    }
                });
            }

            @Override
            public void onUnzipSuccess() {
                ((Activity)_context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshView.onRefreshZipListView();
                    }

                });
            }

            // Shows the failing item's name and reloads the activity's file list through
            // initDownloadFile, which needs _context to be a DownloadActivity.
            @Override
            public void onUnzipFail(final String dataName) {
                ((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(_context, dataName + "离线包解压失败，请确认下载数据完整后再次下载", Toast.LENGTH_LONG).show();
                        ((DownloadActivity)_context).initDownloadFile();
                    }
                });
            }
        };

        // Re-attaching the new listener to a running Downloader makes later callbacks update this
        // bind's data object instead of the one held by the bind that started it.
        if (data.getmState() == 2) {
            Downloader mFileDownloader = downLoaders.get(data.getmAddres());
            if (mFileDownloader != null) {
                mFileDownloader.setListener(listener);
            }
        }

        holder.iv_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Saved so that a start refused for lack of network can restore it.
                int preState = data.getmState();
                // States 0, 1 and 4 start a download. A Downloader still reported as running
                // blocks a new start; that includes one whose thread is alive, for example just
                // after a pause before its next read returns, and one whose thread was never
                // created.
                if (data.getmState() == 0 || data.getmState() == 1 || data.getmState() == 4) {
                    if (!(downLoaders.get(data.getmAddres()) == null || !downLoaders.get(data.getmAddres()).isRunning())) {
                        Toast.makeText(_context, "正在断开连接中！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The row switches to pause before the network check; if the check fails,
                        // preState is restored and the list is redrawn.
                        finalHolder.tv_progress.setVisibility(View.VISIBLE);
                        finalHolder.iv_download.setImageResource(R.drawable.icon_offline_pause);

                        data.setmState(2);

                        if (NetWork.isNetEnable(_context)) {
                            // The Downloader constructor creates the save file and saves the
                            // state-2 data to LocalDB; download() then starts a new
                            // DownloadThread.
                            Downloader downloader = new Downloader(data, listener);
                            downLoaders.put(data.getmAddres(), downloader);
                            downloader.download();
                        } else {
                            data.setmState(preState);
                            Toast.makeText(_context, "无网络！", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }

                    }
                } else if (data.getmState() == 2) {
                    // In state 2, an existing Downloader whose thread is no longer alive only
                    // shows a toast; any other case pauses.
                    if (downLoaders.get(data.getmAddres()) != null && !downLoaders.get(data.getmAddres()).isRunning()) {
                        Toast.makeText(_context, "正在连接中！", Toast.LENGTH_SHORT).show();
                    } else {
                        finalHolder.iv_download.setImageResource(R.drawable.icon_download);

                        data.setmState(1);

                        // With no Downloader for this address, only the in-memory state changes to
                        // 1.
                        Downloader mFileDownloader = downLoaders.get(data.getmAddres());
                        if (mFileDownloader != null) {
                            // Saves state 1 to LocalDB.
                            mFileDownloader.update(data);
                            DownloadThread mDownloadThread = mFileDownloader.getDownloadThread();
                            if (mDownloadThread != null) {
                                // The thread returns after its next read; only progress up to its
                                // last saved checkpoint is kept, so a resume re-fetches from
                                // there.
                                mDownloadThread.setFlag(false);
                            }
                        }
                    }
                } else if (data.getmState() == 3) {
                    // A finished download is forwarded to the owner, just as onDownloadSuccess
                    // does.
                    refreshView.onRefreshListView(data);
                }
            }
        });

        // Unzip status appears only in the DOWNLOAD list: 7 shows the in-progress text, 8 shows
        // tv_unzip, and 9 hides both and the download button; DownloadThread sets 7 and 9 during
        // unzipping.
        if (i_type == DownloadActivity.DOWNLOAD) {
            if (data.getmState() == 7) {
                holder.tv_unzip.setVisibility(View.GONE);
                holder.tv_unzip_text.setVisibility(View.VISIBLE);
                holder.tv_unzip_text.setText("正在解压中");
            } else if (data.getmState() == 8) {
                holder.tv_unzip_text.setVisibility(View.GONE);
                holder.tv_unzip.setVisibility(View.VISIBLE);
            } else if (data.getmState() == 9) {
                holder.tv_unzip_text.setVisibility(View.GONE);
                holder.tv_unzip.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
    
    /**
     * Posts notifyDataSetChanged to the UI thread; _context must be an Activity.
     */
    private void notifyChangedOnWorkThread() {
        ((Activity)_context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public static boolean hasDownloadTask() {
        // True only when the map exists and holds at least one Downloader, whatever state its
        // thread is in.
        return downLoaders == null || downLoaders.isEmpty() ? false : true;
    }

    public static boolean hasUnZipTask() {
        return unZipLoaders == null || unZipLoaders.isEmpty() ? false : true;
    }

    public static HashMap<String, Downloader> getDownLoaders() {
        // Creates the shared map on first use, so callers never get null.
        return downLoaders == null ? (downLoaders = new HashMap<String, Downloader>()) : downLoaders;
    }

    public static HashMap<String, UnZIPThread> getUnZipLoaders() {
        return unZipLoaders == null ? (unZipLoaders = new HashMap<String, UnZIPThread>()) : unZipLoaders;
    }
    
    
    /**
     * Caches a row's child views; stored in the row's tag.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_size;
        ImageView iv_pic;
        ImageView iv_download;
        TextView tv_progress;
        TextView tv_unzip;
        TextView tv_unzip_text;
        ImageView iv_delete;
    }
}
