// Stand-in for the youth banner library's click listener (the library isn't served): the tapped
// page, counted from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
