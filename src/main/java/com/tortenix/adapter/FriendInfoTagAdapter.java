/*
 * Reuses EnterpriseInfomationAdapter for a bare tag list by wrapping the list in a new
 * UserTagModel, because the parent constructor takes a model rather than a list.
 */
package com.tortenix.adapter;

import android.content.Context;

import com.tortenix.model.UserTagModel;

import java.util.List;

/**
 * 用户资料界面展示的标签：与企业信息界面的标签相同，数据为标签列表本身
 */
public class FriendInfoTagAdapter extends EnterpriseInfomationAdapter {

    public FriendInfoTagAdapter(Context context, List<UserTagModel.UserTag> list) {
        super(context, tags(list));
    }

    private static UserTagModel tags(List<UserTagModel.UserTag> list) {
        UserTagModel model = new UserTagModel();
        model.list = list;
        return model;
    }
}
