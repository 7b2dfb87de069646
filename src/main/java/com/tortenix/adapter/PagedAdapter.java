package com.tortenix.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of {@link com.tortenix.view.PagedView}: one view per page, built by getView.
 */
public abstract class PagedAdapter extends BaseAdapter {
}
