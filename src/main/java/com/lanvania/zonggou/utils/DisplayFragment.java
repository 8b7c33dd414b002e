/*
 * Switches the visible fragment in one container by hiding the previous fragment and then showing
 * or adding the new one in a single transaction, so fragments keep their views instead of being
 * recreated. The last fragment shown is remembered per instance, so all switches for a container
 * must go through the same DisplayFragment.
 */
package com.lanvania.zonggou.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * 底部标签切换：每个 Fragment 只添加一次，隐藏当前的，显示目标
 */
public class DisplayFragment {

	private Fragment currentFragment;

	public void showFragment(Fragment fragment, FragmentActivity activity, int containerId) {
		// Selecting the current fragment again does nothing.
		if (fragment == currentFragment) {
			return;
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(containerId, fragment);
		}
		transaction.commit();
		// Updated right away, although commit() only schedules the transaction.
		currentFragment = fragment;
	}
}
