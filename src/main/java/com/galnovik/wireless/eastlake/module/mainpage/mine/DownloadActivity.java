/*
 * Shows offline data packages in a two-page ViewPager. Page 0 lists packages not yet downloaded
 * and page 1 lists downloaded ones, each in a ListView with its own DownloadAdapter.
 * initDownloadFile fills the two shared lists from mDB by state. onRefreshListView and delete move
 * an entry between the lists and notify both adapters. Tab clicks and page swipes stay in step
 * through onClick and the page listener, which toggles the underline views.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.galnovik.wireless.eastlake.util.RangeDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 离线数据包界面
 */
public class DownloadActivity extends BaseActivity implements
		View.OnClickListener, Refresh {
	
	/**
	 * Passed to DownloadAdapter with the matching list: UNDOWNLOAD goes with undownload, DOWNLOAD
	 * with download.
	 */
	public static final int UNDOWNLOAD = 0;
	
	public static final int DOWNLOAD = 1;
	
	private ListView listView;
	
	private ListView downloadListView;
	
	private ViewPager viewPager;
	
	private DownloadPagerAdapter pagerAdapter;

	private ListView unDownloadListView;

	private  SharedPreferences mSharedPreferences;
	
	private DownloadAdapter downloadAdapter;
	
	private DownloadAdapter unDownloadAdapter;
	
	private ArrayList<OfflineData> al_undownload = new ArrayList<OfflineData>();
	
	private ArrayList<OfflineData> al_download = new ArrayList<OfflineData>();
	
	private LinkedList<View> viewList = new LinkedList<View>();
	
	private View	v_download, v_undownload;
	
	private int i_tab_index = 0;
	
	private List<RangeDownloader> mOfflineDataLoader = new ArrayList<RangeDownloader>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE)
				.clicked(this);
		mQ.id(R.id.NavigateTitle).text("离线数据包");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Both pages use the same layout, inflated without attaching, because the pager adds them
		// in instantiateItem. The insertion order fixes the page indices: undownload is page 0 and
		// download is page 1.
		View undownloadLayout = getLayoutInflater().inflate(
				R.layout.layout_list, viewPager, false);
		View downloadLayout = getLayoutInflater().inflate(
				R.layout.layout_list, viewPager, false);
		viewList.add(undownloadLayout);
		viewList.add(downloadLayout);
		pagerAdapter = new DownloadPagerAdapter(viewList);
		viewPager.setAdapter(pagerAdapter);
		
		// The adapters take the download and undownload fields declared further down. Field
		// initializers run at construction, so those lists already exist here.
		downloadAdapter = new DownloadAdapter(this, DOWNLOAD,download, this, mDB, this);
		unDownloadAdapter = new DownloadAdapter(this, UNDOWNLOAD, undownload, this, mDB, this);
		
		downloadListView = (ListView) downloadLayout.findViewById(R.id.pull_refresh_list);
		unDownloadListView = (ListView) undownloadLayout.findViewById(R.id.pull_refresh_list);
		downloadListView.setAdapter(downloadAdapter);
		unDownloadListView.setAdapter(unDownloadAdapter);
		
		v_undownload = findViewById(R.id.v_line_undownload);
		v_download = findViewById(R.id.v_line_download);
		// Page 0 starts selected, so only its underline shows.
		v_download.setVisibility(View.INVISIBLE);
		v_undownload.setVisibility(View.VISIBLE);
		mQ.id(R.id.rl_wxz).clicked(this);
		mQ.id(R.id.rl_yxz).clicked(this);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
							v_download.setVisibility(View.INVISIBLE);
							v_undownload.setVisibility(View.VISIBLE);
							break;
						case 1:
							v_undownload.setVisibility(View.INVISIBLE);
							v_download.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		// This call must come after the adapters are built, since it notifies both of them.
		initDownloadFile();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_wxz:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl_yxz:
			viewPager.setCurrentItem(1);
			break;
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Serves fixed, pre-inflated page views. instantiateItem adds a view and returns that same
	 * view as the page key, so isViewFromObject is an identity test and destroyItem only detaches
	 * the view.
	 */
	private class DownloadPagerAdapter extends PagerAdapter {

		private LinkedList<View>	viewList;

		public DownloadPagerAdapter(LinkedList<View> viewList) {
			super();
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList == null ? 0 : viewList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}
	
	/*存放已下载和未下载数据集合*/
	ArrayList<OfflineData> download = new ArrayList<OfflineData>();
	ArrayList<OfflineData> undownload = new ArrayList<OfflineData>();
	
	/**
	 * 加载本地文件
	 */
	public void initDownloadFile(){
		ArrayList<OfflineData> all_OfflineData = new ArrayList<OfflineData>();
		all_OfflineData.addAll(mDB.getAllOfflineData(-1));
		// Both lists are cleared first so that repeated calls rebuild them instead of appending.
		download.clear();
		undownload.clear();
		for (OfflineData mOfflineData : all_OfflineData) {
			// States 3, 7 and 8 are rewritten to 0 in mDB and listed as not downloaded. State 9
			// goes to the downloaded list. Any other state is listed as not downloaded, unchanged.
			if(mOfflineData.getmState() == 3 || mOfflineData.getmState() == 8 || mOfflineData.getmState() == 7){
				mOfflineData.setmState(0);
				mDB.updateOfflineData(mOfflineData);
				undownload.add(mOfflineData);//未下载列表加入元素
				continue;
			}else if(mOfflineData.getmState() == 9){
				download.add(mOfflineData);//保存已下载文件
				continue;
			}
			undownload.add(mOfflineData);//未下载列表加入元素
		}
		downloadAdapter.notifyDataSetChanged();
		unDownloadAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 从未下载列表移除并添加到已下载列表
	 * @param mOfflineData
	 */
	@Override
	public void onRefreshListView(OfflineData mOfflineData) {
		/*从未下载列表中移除*/
		undownload.remove(mOfflineData);
		unDownloadAdapter.notifyDataSetChanged();	
		
		// The state is set only on the object; this method writes nothing to mDB, and a state 3
		// found by a later initDownloadFile is reset to 0.
		mOfflineData.setmState(3);
		/*加入到已下载行列表中*/
		download.add(mOfflineData);
		downloadAdapter.notifyDataSetChanged();
	}
	
	/**
	 * @Title: delete
	 * @Description: 删除离线包
	 * @param mOfflineData
	 */
	public void delete(OfflineData mOfflineData,int index){
		// index must be this package's position in download, because the list entry is removed by
		// index while the files are located through the object's address under Const.APPPATH.
		File file = new File(Const.APPPATH+"/"+mOfflineData.getmAddres());
		if(file.exists()){
			 deleteDir(file); 
		}
		
		// State 0 is saved to mDB before the entry moves to the end of the undownload list.
		mOfflineData.setmState(0);
		
		mDB.updateOfflineData(mOfflineData);
		
		/*加入到未下载列表中*/
		undownload.add(mOfflineData);
		/*从已下载列表中移除*/
		download.remove(index);
		MakeToast("删除成功！");
		
		downloadAdapter.notifyDataSetChanged();
		unDownloadAdapter.notifyDataSetChanged();
	}
	
	/*删除文件及文件夹*/
	public void deleteDir(File dir) {
		// Deletes depth-first, since File.delete does not remove a non-empty directory. A null
		// listFiles result goes straight to deleting the directory itself.
		if (dir.isFile()) {
			dir.delete();
		} else if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				dir.delete();
				return;
			}
			for (File file : files) {
				deleteDir(file);
			}
			dir.delete();
		}
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefreshZipListView() {
		// Only the downloaded list is refreshed.
		downloadAdapter.notifyDataSetChanged();
	}

}
