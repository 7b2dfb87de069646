/*
 * Lets GroupMemberAdapter show search results. It passes a read-only list view that turns each
 * SearchMember into a GroupUser at the moment the adapter reads it. Only the seven matching person
 * fields are copied.
 */
package com.tortenix.adapter;

import android.content.Context;

import com.tortenix.model.RSGroupUser;
import com.tortenix.model.RSSearchMember;

import java.util.AbstractList;
import java.util.List;

/**
 * 搜索到的人员：与群成员的条目相同（首字母分组，搜索内容标出），数据为 m_ 开头的人员字段
 */
public class MemberAdapter extends GroupMemberAdapter {

    public MemberAdapter(Context context, final List<RSSearchMember.SearchMember> list) {
        // AbstractList needs only get and size. get builds a new GroupUser on every call, and size
        // follows the source list, so later changes to the search list show through.
        super(context, new AbstractList<RSGroupUser.GroupUser>() {
            @Override
            public RSGroupUser.GroupUser get(int index) {
                return user(list.get(index));
            }

            @Override
            public int size() {
                return list.size();
            }
        });
    }

    private static RSGroupUser.GroupUser user(RSSearchMember.SearchMember member) {
        // GroupUser is an inner class of RSGroupUser, so creating one needs an enclosing
        // RSGroupUser instance.
        RSGroupUser.GroupUser user = new RSGroupUser().new GroupUser();
        user.user_id = member.mid;
        user.user_name = member.m_name;
        user.user_pics = member.m_pics;
        user.user_position = member.m_position;
        user.user_company = member.m_company;
        user.user_phone = member.m_phone;
        user.user_firstabv = member.m_firstabv;
        return user;
    }
}
