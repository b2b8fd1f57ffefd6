// Stand-in for NetEase UI kit's RecentContactsFragment: the UI kit is not served here; a plain list of
// the conversations the IM stand-in holds. A tap opens the P2P chat.
package com.netease.nim.uikit.business.recent;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in account's conversations, the latest first. The list follows the IM client: it
 * reloads whenever a conversation changes, and on refresh().
 */
public class RecentContactsFragment extends Fragment {

    /**
     * Lists the conversations the IM client reports, reloading when one changes and on each
     * resume. Unlike the UI kit's fragment, which shows each contact's avatar and display name,
     * this stub shows the bare contact id with its last content, time and unread count. It also
     * opens a chat on a tap only for P2P conversations, so tapping a team conversation does
     * nothing.
     */
    private final List<RecentContact> contacts = new ArrayList<>();
    private ContactAdapter adapter;
    private TextView emptyView;

    private final Observer<List<RecentContact>> contactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            refresh();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contactObserver, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_recent_contacts_fragment, container, false);
        ListView listView = view.findViewById(R.id.nim_recent_contacts_list);
        emptyView = view.findViewById(R.id.nim_recent_contacts_empty);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            RecentContact contact = contacts.get(position);
            if (contact.getSessionType() == SessionTypeEnum.P2P) {
                P2PMessageActivity.start(getContext(), contact.getContactId());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        emptyView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contactObserver, false);
    }

    /** Reloads the conversations; nothing happens before the view exists. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> result) {
                if (adapter == null) {
                    return;
                }
                contacts.clear();
                if (result != null) {
                    contacts.addAll(result);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private static String formatTime(long time) {
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public RecentContact getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.nim_recent_contact_item, parent, false);
            RecentContact contact = getItem(position);
            ((TextView) view.findViewById(R.id.nim_recent_contact_name)).setText(contact.getContactId());
            ((TextView) view.findViewById(R.id.nim_recent_contact_content)).setText(contact.getContent());
            ((TextView) view.findViewById(R.id.nim_recent_contact_time)).setText(formatTime(contact.getTime()));
            TextView unread = view.findViewById(R.id.nim_recent_contact_unread);
            int count = contact.getUnreadCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            return view;
        }
    }
}
