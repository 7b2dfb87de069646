/*
 * Shows the signed-in user's contacts as one list under a search header row: groups first, then
 * one extra entry from RSMaillInfo.getMaillInfo, then friends ordered by firstLetterSort. initView
 * picks a panel from the login and review state. Where the list is shown, initView first fills it
 * from the copies saved under "getMyGroup" and "getMyFriend" plus the user's mid, then starts both
 * network loads; the first reply clears those cached rows through netClearList. The adapter, both
 * loaders, the MaillEvent handler and the letter index all share the one list object. The
 * isLoadGroup and isLoadFriends flags let whichever load ends last decide whether to show the
 * network status view.
 */
package com.tortenix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.chat.ClassStudentsActivity;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.activity.chat.GroupActivity;
import com.tortenix.activity.chat.GroupChatListActivity;
import com.tortenix.activity.chat.GroupMemberActivity;
import com.tortenix.activity.chat.SearchMemberActivity;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.adapter.MaillAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseFragment;
import com.tortenix.model.MaillEvent;
import com.tortenix.model.RSMaillInfo;
import com.tortenix.model.UserInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.MyLetterListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MaillListFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Root view kept from onCreateView; initView looks up every child through it, so onCreateView
	 * must have run first.
	 */
	private View view;
	private MyLetterListView mllv_navigation;
	private ListView lv_maill;
	private MaillAdapter adapter;
	/**
	 * The adapter is built on this same object, so rows are changed here and then announced with
	 * notifyDataSetChanged; the header row is not in it, so list index equals list view position
	 * minus one.
	 */
	private List<RSMaillInfo.MaillInfo> list;
	private TextView tv_label;
	private RelativeLayout layout_search, layout_nodata;
	private ImageView iv_nodata_img;
	private TextView tv_nodata_textview;
	private LinearLayout ly_unlogin;
	private Button btn_tologin;
	/**
	 * Application context taken in initView and used for the adapter, intents and cache reads, so
	 * it does not hold the host activity.
	 */
	private Context context;
	// 分组信息和好友信息加载结束标识符
	private boolean isLoadGroup = false, isLoadFriends = false;
	// 缓存条目是否已被第一个网络结果清空
	private boolean isClearList = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_fragment_maillist, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.init(view);
		initView();
	}

	/**
	 * Resets the load flags so a recreated view starts fresh, then wires the views and picks which
	 * panel to show.
	 */
	private void initView() {
		isLoadGroup = false;
		isLoadFriends = false;
		isClearList = false;
		context = getActivity().getApplicationContext();
		// Pairs with unregister in onDestroy; an exception from register is swallowed so the view
		// setup below still runs.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		tv_label = (TextView) view.findViewById(R.id.tv_label);
		tv_label.setText(getResources().getText(R.string.main_maillist));
		ly_unlogin = (LinearLayout) view.findViewById(R.id.ly_unlogin);
		btn_tologin = (Button) view.findViewById(R.id.btn_tologin);
		btn_tologin.setOnClickListener(this);
		layout_search = (RelativeLayout) view.findViewById(R.id.layout_search);
		layout_nodata = (RelativeLayout) view.findViewById(R.id.layout_nodata);
		iv_nodata_img = (ImageView) view.findViewById(R.id.iv_nodata_img);
		iv_nodata_img.setOnClickListener(this);
		tv_nodata_textview = (TextView) view.findViewById(R.id.tv_nodata_textview);
		tv_nodata_textview.setOnClickListener(this);

		mllv_navigation = (MyLetterListView) view.findViewById(R.id.mllv_navigation);
		mllv_navigation.setOnTouchingLetterChangedListener(new LetterListViewListener());

		// This search row becomes the list header at position 0, which shifts every data row by
		// one in click and letter handling.
		View search = LayoutInflater.from(context).inflate(R.layout.layout_search_students, null);
		search.setVisibility(View.VISIBLE);

		lv_maill = (ListView) view.findViewById(R.id.lv_maill);
		lv_maill.setOverScrollMode(View.OVER_SCROLL_NEVER);
		list = new ArrayList<RSMaillInfo.MaillInfo>();
		adapter = new MaillAdapter(context, list);
		// The header is added before setAdapter, which older Android versions require.
		lv_maill.addHeaderView(search);
		lv_maill.setAdapter(adapter);
		lv_maill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Position 0 opens search. Otherwise a row with a friend id opens the friend page,
				// and a row with a group id opens a screen chosen by group_type ("1" class
				// students, "100" group, anything else group members). A row with neither opens
				// the group chat list.
				if (position == 0) {
					intent = new Intent(context, SearchMemberActivity.class);
				} else if (!TextUtils.isEmpty(list.get(position - 1).myfriend_user)) {
					intent = new Intent(context, FriendInfoActivity.class);
					intent.putExtra("friendid", list.get(position - 1).myfriend_user);
				} else if (!TextUtils.isEmpty(list.get(position - 1).groupid)) {
					String type = list.get(position - 1).group_type;
					if (!TextUtils.isEmpty(type) && type.equals("1")) {
						intent = new Intent(context, ClassStudentsActivity.class);
						intent.putExtra("goodid", list.get(position - 1).group_goodid);
						intent.putExtra("name", list.get(position - 1).group_name);
						intent.putExtra("number", list.get(position - 1).group_numbers);
					} else if (!TextUtils.isEmpty(type) && type.equals("100")) {
						intent = new Intent(context, GroupActivity.class);
						intent.putExtra("groupid", list.get(position - 1).groupid);
						intent.putExtra("groupName", list.get(position - 1).group_name);
					} else {
						intent = new Intent(context, GroupMemberActivity.class);
						intent.putExtra("groupid", list.get(position - 1).groupid);
						intent.putExtra("groupName", list.get(position - 1).group_name);
					}
				}else{
					intent = new Intent(context, GroupChatListActivity.class);
				}
				if (intent != null)
					startActivity(intent);
			}
		});
		// Not signed in shows only the login prompt and loads nothing. For m_type "0" the list
		// loads only when m_status is "1"; status "0" shows the waiting panel, and any other
		// status changes no visibility and loads nothing. Every other m_type loads at once.
		if (AppApplication.checkUserLogin()) {
			ly_unlogin.setVisibility(View.GONE);
			if (AppApplication.userInfoModel.data.m_type.equals("0")) {
				switch (AppApplication.userInfoModel.data.m_status) {
					case "0":// 待审核
						lv_maill.setVisibility(View.GONE);
						layout_search.setVisibility(View.VISIBLE);
						layout_nodata.setVisibility(View.VISIBLE);
						break;
					case "1":// 审核通过
						// The cache is read before initData starts the requests, so saved rows
						// appear while the requests run.
						initCacheData();
						lv_maill.setVisibility(View.VISIBLE);
						layout_search.setVisibility(View.GONE);
						layout_nodata.setVisibility(View.GONE);
						initData();
						break;
				}
			} else {
				initCacheData();
				lv_maill.setVisibility(View.VISIBLE);
				layout_search.setVisibility(View.GONE);
				layout_nodata.setVisibility(View.GONE);
				initData();
			}
		} else {
			ly_unlogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the list in the order the network path yields: cached groups, then the extra
	 * getMaillInfo entry (added even with no group cache), then cached friends sorted by
	 * firstLetterSort. The keys match those the loaders pass to RxRetrofitCache.load, and the
	 * friend key matches the one onEventMainThread saves to.
	 */
	private void initCacheData() {
		RSMaillInfo cacheData = CacheManager.readObject2Act(context, "getMyGroup" + AppApplication.userInfoModel.data.mid, 0, RSMaillInfo.class);
		RSMaillInfo.MaillInfo info = new RSMaillInfo().getMaillInfo();
		if (cacheData != null) {
			cacheData.list.add(info);
		} else {
			cacheData = new RSMaillInfo();
			cacheData.list = new ArrayList<RSMaillInfo.MaillInfo>();
			cacheData.list.add(info);
		}
		list.addAll(cacheData.list);

		cacheData = CacheManager.readObject2Act(context, "getMyFriend" + AppApplication.userInfoModel.data.mid, 0, RSMaillInfo.class);
		if (cacheData != null) {
			firstLetterSort(cacheData.list);
			list.addAll(cacheData.list);
		}
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		getMyGroupsData();
		getMyFriendsData();

	}

	/**
	 * Applies one friend change to both the shown list and the saved friend copy, then writes that
	 * copy back so the next initCacheData sees it. An empty myfriend_type removes the friend, "0"
	 * adds the friend and re-sorts the shown list, and any other type replaces the row with the
	 * same friend id and appends it at the end.
	 */
	@Subscribe
	public void onEventMainThread(MaillEvent e) {
		RSMaillInfo cacheData = CacheManager.readObject2Act(context, "getMyFriend" + AppApplication.userInfoModel.data.mid, 0, RSMaillInfo.class);
		// 还没有好友时没有缓存，从空列表开始
		if (cacheData == null) {
			cacheData = new RSMaillInfo();
			cacheData.list = new ArrayList<RSMaillInfo.MaillInfo>();
		}
		if (TextUtils.isEmpty(e.myfriend_type)) {//删除
			// Each loop stops right after its remove, because going on with a for-each loop after
			// removing from an ArrayList can throw ConcurrentModificationException; only the first
			// matching row goes.
			for (RSMaillInfo.MaillInfo info : list) {
				if (info.myfriend_user != null && info.myfriend_user.equals(e.myfriend_user)) {
					list.remove(info);
					adapter.notifyDataSetChanged();
					break;
				}
			}

			for (RSMaillInfo.MaillInfo info : cacheData.list) {
				if (info.myfriend_user != null && info.myfriend_user.equals(e.myfriend_user)) {
					cacheData.list.remove(info);
					adapter.notifyDataSetChanged();
					break;
				}
			}
			CacheManager.saveObject(context, cacheData, "getMyFriend" + AppApplication.userInfoModel.data.mid);
		} else {
			RSMaillInfo.MaillInfo info = new RSMaillInfo().getMaillInfo();
			info.myfriend_owner = e.myfriend_owner;
			info.myfriend_user = e.myfriend_user;
			info.myfriend_type = e.myfriend_type;
			info.user_phone = e.user_phone;
			info.user_pics = e.user_pics;
			info.user_name = e.user_name;
			info.user_firstabv = e.user_firstabv;
			info.user_email = e.user_email;
			info.user_position = e.user_position;
			if (!e.myfriend_type.equals("0")) {
				for (RSMaillInfo.MaillInfo i : list) {
					if (!TextUtils.isEmpty(i.myfriend_user) && i.myfriend_user.equals(info.myfriend_user)) {
						list.remove(i);
						break;
					}
				}
				list.add(list.size(), info);
				adapter.notifyDataSetChanged();


				for (RSMaillInfo.MaillInfo i : cacheData.list) {
					if (!TextUtils.isEmpty(i.myfriend_user) && i.myfriend_user.equals(info.myfriend_user)) {
						cacheData.list.remove(i);
						break;
					}
				}
				cacheData.list.add(cacheData.list.size(), info);
			} else {
				list.add(info);
				// The saved copy is left unsorted here; initCacheData sorts friends when it reads
				// them.
				cacheData.list.add(info);
				firstLetterSort(list);
				adapter.notifyDataSetChanged();
			}
			CacheManager.saveObject(context, cacheData, "getMyFriend" + AppApplication.userInfoModel.data.mid);
		}
	}

	/**
	 * Fetches groups for the user's mid through RxRetrofitCache under the key initCacheData reads.
	 * The flag given to RxSubscribe is true only when the list is empty at request time.
	 */
	private void getMyGroupsData() {
		Observable<RSMaillInfo> observable = Api.getDefault().getMyGroup(AppApplication.userInfoModel.data.mid).compose(RxHelper.<RSMaillInfo>handleResult());
		RxRetrofitCache.load(getContext(), "getMyGroup" + AppApplication.userInfoModel.data.mid, 0, observable, true).subscribe(new RxSubscribe<RSMaillInfo>(getContext(), list.size() == 0) {
			@Override
			protected void _onNext(RSMaillInfo result) {
				// Only the first reply from either loader wipes the cached rows, so a later reply
				// keeps what the other loader already added.
				netClearList();
				isLoadGroup = true;
				RSMaillInfo.MaillInfo info = new RSMaillInfo().getMaillInfo();
				result.list.add(info);
				// Groups go to the front, so they come before friends whichever reply arrives
				// first. Example: friends arrive first and the list becomes [f1, f2]; then [g1,
				// extra] is inserted at 0, giving [g1, extra, f1, f2].
				if (list.size() == 0) {
					list.addAll(result.list);
				} else {
					list.addAll(0, result.list);
				}
				netAdapterNotify();
			}

			@Override
			protected void _onNullData() {
				// No groups still puts the extra entry at the front, as initCacheData does when
				// there is no group cache.
				netClearList();
				RSMaillInfo cacheData = new RSMaillInfo();
				cacheData.list = new ArrayList<RSMaillInfo.MaillInfo>();
				RSMaillInfo.MaillInfo info = new RSMaillInfo().getMaillInfo();
				cacheData.list.add(info);
				list.addAll(0, cacheData.list);
				isLoadGroup = true;
				netAdapterNotify();
			}

			@Override
			protected void _onError(String message) {
				// An error marks the load as done and redraws without touching the list, so cached
				// rows stay if no reply has cleared them.
				isLoadGroup = true;
				netAdapterNotify();
			}

			@Override
			protected void _onNetError() {
				isLoadGroup = true;
				// The status view shows only once both loads have ended and nothing is listed,
				// whichever of them ended last.
				if (isLoadGroup && isLoadFriends && list.size() == 0) {
					showNetstatus();
				}
			}
		});
	}

	/**
	 * Same flow as getMyGroupsData, but friend rows are appended at the end so they follow the
	 * groups.
	 */
	private void getMyFriendsData() {
		Observable<RSMaillInfo> observable = Api.getDefault().getMyFriends(AppApplication.userInfoModel.data.mid).compose(RxHelper.<RSMaillInfo>handleResult());
		RxRetrofitCache.load(getContext(), "getMyFriend" + AppApplication.userInfoModel.data.mid, 0, observable, true).subscribe(new RxSubscribe<RSMaillInfo>(getContext(), list.size() == 0) {
			@Override
			protected void _onNext(RSMaillInfo result) {
				netClearList();
				isLoadFriends = true;
				// Drops rows from the front while the first row has no friend id; after remove(i),
				// i-- and i++ bring i back to 0. Example: [noId, noId, f1, noId] becomes [f1,
				// noId], because the loop stops at the first row with an id.
				for (int i = 0; result.list.size() > 0 && TextUtils.isEmpty(result.list.get(i).myfriend_user); i++) {
					result.list.remove(i);
					i--;
				}
				firstLetterSort(result.list);
				list.addAll(result.list);
				netAdapterNotify();

			}

			@Override
			protected void _onNullData() {
				// No friends adds nothing, but still clears the cached rows if this is the first
				// reply.
				netClearList();
				isLoadFriends = true;
				netAdapterNotify();

			}

			@Override
			protected void _onError(String message) {
				isLoadFriends = true;
				netAdapterNotify();
			}

			@Override
			protected void _onNetError() {
				isLoadFriends = true;
				if (isLoadGroup && isLoadFriends && list.size() == 0) {
					showNetstatus();
				}
			}
		});
	}

	/**
	 * Clears only on the first call after initView resets isClearList, so the second loader's
	 * reply never erases the first loader's rows.
	 */
	private void netClearList() {
		if (!isClearList) {
			list.clear();
			isClearList = true;
		}
	}

	private void netAdapterNotify() {
		// Every change to the list is told to the adapter at once, so the list view never draws
		// rows that are gone.
		adapter.notifyDataSetChanged();
	}

	//根据汉字首字母排序
	private void firstLetterSort(List<RSMaillInfo.MaillInfo> list) {
		// Sorts in place: add(i, get(j)) followed by remove(j + 1) moves row j to index i, and the
		// moved row is then compared at i. Any later row moves ahead of a type "1" row. Any later
		// row not of type "1" moves ahead of a "#" row. Otherwise a later row moves ahead when its
		// MyUtils.getChsAscii value is smaller. Only rows with a friend id act as row i. Example:
		// [B, #, A] becomes [A, B, #].
		for (int i = 0; i < list.size() - 1; i++) {
			if (!TextUtils.isEmpty(list.get(i).myfriend_user)) {
				for (int j = i + 1; j < list.size(); j++) {
					if (list.get(i).myfriend_type.equals("1")) {
						list.add(i, list.get(j));
						list.remove(j + 1);
					} else if (!list.get(j).myfriend_type.equals("1")) {
						if (list.get(i).user_firstabv.equals("#")) {
							list.add(i, list.get(j));
							list.remove(j + 1);
						} else if (!list.get(j).user_firstabv.equals("#")) {
							if (MyUtils.getChsAscii(list.get(i).user_firstabv) > MyUtils.getChsAscii(list.get(j).user_firstabv)) {
								list.add(i, list.get(j));
								list.remove(j + 1);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView so events stop reaching this fragment once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Jumps to the first friend row, skipping group rows, whose initial equals the touched letter
	 * and whose type is "0"; for "#" a type "1" row also matches. setSelection uses i + 1 because
	 * of the header, and a letter with no match leaves the scroll as it is.
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			if (s != null) {
				for (int i = 0; i < list.size(); i++) {
					RSMaillInfo.MaillInfo info = list.get(i);
					if (TextUtils.isEmpty(info.groupid) && !TextUtils.isEmpty(info.myfriend_user)) {
						if (info.user_firstabv.equals(s) && info.myfriend_type.equals("0")) {
							lv_maill.setSelection(i + 1);
							break;
						} else if (s.equals("#") && info.myfriend_type.equals("1")) {
							lv_maill.setSelection(i + 1);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_tologin:
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("type", "3");
				startActivity(intent);
				break;
			case R.id.iv_nodata_img:
			case R.id.tv_nodata_textview:
				// The retry taps re-read user info only while the stored m_status is "0". The
				// reply replaces and saves AppApplication.userInfoModel; any other status shows
				// the list and starts the loads, otherwise the waiting panel stays.
				if (AppApplication.userInfoModel != null) {
					if (!TextUtils.isEmpty(AppApplication.userInfoModel.data.mid) && AppApplication.userInfoModel.data.m_status.equals("0")) {
						Observable<UserInfoModel> observable = Api.getDefault().getUserInfo(AppApplication.userInfoModel.data.mid).compose(RxHelper.<UserInfoModel>handleResult());
						RxRetrofitCache.load(context, "UserInfoModel", 36000, observable, true).subscribe(new RxSubscribe<UserInfoModel>(context) {
							@Override
							protected void _onNext(UserInfoModel result) {
								AppApplication.userInfoModel = result;
								AppApplication.saveObject(context, "UserInfoModel", AppApplication.userInfoModel);
								if (!result.data.m_status.equals("0")) {
									lv_maill.setVisibility(View.VISIBLE);
									layout_search.setVisibility(View.GONE);
									layout_nodata.setVisibility(View.GONE);
									// initCacheData is not called on this path, so the list fills
									// from network replies only.
									initData();
								} else {
									lv_maill.setVisibility(View.GONE);
									layout_search.setVisibility(View.VISIBLE);
									layout_nodata.setVisibility(View.VISIBLE);
								}
							}

							@Override
							protected void _onNullData() {
							}

							@Override
							protected void _onError(String message) {
							}

							@Override
							protected void _onNetError() {
							}
						});
					}
				}
				break;
		}
	}
}
