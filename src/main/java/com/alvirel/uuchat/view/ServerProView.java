/*
 * Lists common problems in a ListView and reports which one the user taps. updateProData copies
 * the given problems into the view's own list, which the adapter reads directly. It creates the
 * adapter on the first call and refreshes it on later ones. Taps are looked up in that same list
 * by position and passed to the callback set with setServerItemClickCallback. Outside the layout
 * editor the list exists from construction.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.chat.R;
import com.alvirel.uuchat.model.CommonProblemModel;

import java.util.ArrayList;
import java.util.List;

public class ServerProView extends FrameLayout {
    ListView pro_server_list;
    Context mContext;

    public ServerProView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public ServerProView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    List<CommonProblemModel> proList;
    ProblemAdapter problemAdapter;

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        View mProServer = LayoutInflater.from(mContext).inflate(R.layout.view_server_problem, null);
        pro_server_list = (ListView) mProServer.findViewById(R.id.pro_server_list);
        // Inflated without a parent, so it is added here with full width and wrapped height.
        addView(mProServer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (!isInEditMode()) {
            // In the layout editor neither the list nor the click listener is created.
            proList = new ArrayList<>();
            addListListener();
        }
    }

    private void addListListener() {
        pro_server_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes proList, the same list the adapter reads.
                if (mSeverItemClickCallback != null) {
                    mSeverItemClickCallback.onServerProItemClick(proList.get(position));
                }
            }
        });
    }

    public void updateProData(List<CommonProblemModel> proData) {
        // When the caller passes back the list from getProList, copying is skipped, since clearing
        // it first would empty both. Otherwise the old items are replaced by the new ones.
        if (proData != proList) {
            if (proList.size() > 0) {
                proList.clear();
            }
            proList.addAll(proData);
        }
        // The adapter is set only once; later updates just notify it.
        if (problemAdapter == null) {
            problemAdapter = new ProblemAdapter();
            pro_server_list.setAdapter(problemAdapter);
        } else {
            problemAdapter.notifyDataSetChanged();
        }
    }

    public interface ServerItemClickCallback {
        void onServerProItemClick(CommonProblemModel problem);
    }

    ServerItemClickCallback mSeverItemClickCallback;

    public void setServerItemClickCallback(ServerItemClickCallback opSeverItemClickCallback) {
        mSeverItemClickCallback = opSeverItemClickCallback;
    }

    public List<CommonProblemModel> getProList() {
        return proList;
    }

    private class ProblemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return proList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; row data comes from proList by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.server_problem_item, null);
            }
            TextView content = (TextView) view.findViewById(R.id.server_pro_content);
            content.setText(proList.get(i).getProblem());
            // Every bind sets the background, so a recycled view never keeps another row's
            // setting. The last row gets no background and the rest are transparent.
            if (i == proList.size() - 1) {
                view.setBackgroundDrawable(null);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            return view;
        }
    }
}
