// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: the service session screen: the session's
// messages (staff on the left, the user's own on the right with the avatar) and an input to send.
package com.qiyukf.unicorn.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.msg.UnicornMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The list and the input bar are built in code. The refresh runnable copies Unicorn.queryMessages
 * into the adapter's list and scrolls to the last row. onResume hands refresh to
 * Unicorn.setSessionVisible, which zeroes the unread count, and runs it once; onPause clears it.
 * Send trims the text and does nothing if it is empty or Unicorn.sendMessage refuses it; otherwise
 * it clears the input and refreshes.
 */
public class ServiceMessageFragment extends Fragment {
    private final List<UnicornMessage> messages = new ArrayList<UnicornMessage>();
    private ListView listView;
    private BaseAdapter adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            messages.clear();
            messages.addAll(Unicorn.queryMessages());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                listView.setSelection(messages.size() - 1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && Unicorn.sendMessage(text)) {
                    input.setText("");
                    refresh.run();
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                UnicornMessage message = messages.get(position);
                LinearLayout row = new LinearLayout(context);
                row.setGravity(message.isFromStaff() ? Gravity.START : Gravity.END);
                TextView text = new TextView(context);
                text.setText(message.getContent());
                row.addView(text);
                if (!message.isFromStaff()) {
                    int size = (int) (40 * context.getResources().getDisplayMetrics().density);
                    ImageView avatar = new ImageView(context);
                    row.addView(avatar, new LinearLayout.LayoutParams(size, size));
                    Unicorn.showRightAvatar(avatar);
                }
                return row;
            }
        };
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = getArguments() != null ? getArguments().getString("title") : null;
        if (title != null)
            getActivity().setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        Unicorn.setSessionVisible(refresh);
        refresh.run();
    }

    @Override
    public void onPause() {
        Unicorn.setSessionVisible(null);
        super.onPause();
    }
}
