package com.zenvidor.hongyan.android.function.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvidor.hongyan.android.R;

/**
 * 会话列表：IM 组件的会话列表换上自己的布局，可左滑删除的列表、没有会话时的提示，
 * 和编辑时才露出来的编辑栏（全选、删除、标为已读）。列表的适配器、读取和点击都还是组件的。
 */
public class ConversationListFragment extends io.rong.imkit.fragment.ConversationListFragment {
    protected View editBar;
    protected View selectAllButton;
    protected View deleteButton;
    protected View clearUnreadButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_conversation_list_fragment, container, false);
        baseListView = (ListView) view.findViewById(R.id.conversation_list);
        emptyView = view.findViewById(R.id.conversation_empty);
        editBar = view.findViewById(R.id.conversation_edit_bar);
        selectAllButton = view.findViewById(R.id.conversation_select_all);
        deleteButton = view.findViewById(R.id.conversation_delete);
        clearUnreadButton = view.findViewById(R.id.conversation_clear_unread);
        return view;
    }
}
