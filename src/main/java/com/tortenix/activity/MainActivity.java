package com.tortenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.hyphenate.ease.ui.ConversationListFragment;
import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseFragmentActivity;
import com.tortenix.fragment.CurriculumFragment;
import com.tortenix.fragment.HomePageFragment;
import com.tortenix.fragment.MaillListFragment;

/**
 * Main screen: the tab fragments in a container above a bottom tab bar. The String extra "type"
 * picks the tab: "0" home, "1" messages, "2" courses, "3" contacts.
 */
public class MainActivity extends BaseFragmentActivity {
	private static final String TAG_TAB = "tab";
	private final Fragment[] tabs = new Fragment[4];
	private RadioGroup rg_tab;
	private int current;
	/** The login state the fragments were built in. */
	private boolean builtLoggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		initView();
		buildTabs();
		select(tabFor(getIntent(), 0));
	}

	@Override
	protected void initView() {
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
	}

	/** The fragment of each tab; null leaves the tab empty. */
	private Fragment createTab(int index) {
		switch (index) {
			case 0: // home
				return new HomePageFragment();
			case 1: // messages
				return new ConversationListFragment();
			case 2: // courses
				return new CurriculumFragment();
			case 3: // contacts
				return new MaillListFragment();
			default:
				return null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		select(tabFor(intent, current));
	}

	/** Logins through the user centre and the sign-out don't pass here; onResume follows both. */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppApplication.checkUserLogin() != builtLoggedIn) {
			buildTabs();
			showTab(current);
		}
	}

	private static int tabFor(Intent intent, int dflt) {
		String type = intent.getStringExtra("type");
		if (type == null) {
			return dflt;
		}
		switch (type) {
			case "1":
				return 1;
			case "2":
				return 2;
			case "3":
				return 3;
			default:
				return 0;
		}
	}

	/** Replaces the tab fragments, also those restored with a saved state, with new ones. */
	private void buildTabs() {
		builtLoggedIn = AppApplication.checkUserLogin();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			Fragment old = fm.findFragmentByTag(TAG_TAB + i);
			if (old != null) {
				ft.remove(old);
			}
			tabs[i] = createTab(i);
			if (tabs[i] != null) {
				ft.add(R.id.fl_container, tabs[i], TAG_TAB + i).hide(tabs[i]);
			}
		}
		ft.commitAllowingStateLoss();
	}

	private void select(int index) {
		rg_tab.check(rg_tab.getChildAt(index).getId());
	}

	private void showTab(int index) {
		current = index;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment tab : tabs) {
			if (tab == null) {
				continue;
			}
			if (tab == tabs[index]) {
				ft.show(tab);
			} else {
				ft.hide(tab);
			}
		}
		ft.commitAllowingStateLoss();
	}
}
