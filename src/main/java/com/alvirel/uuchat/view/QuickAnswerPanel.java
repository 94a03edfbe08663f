/*
 * Shows a list of quick answers whose rows can be swiped open to reveal edit and delete actions,
 * plus an add button. The panel inflates its layout into itself and hands data and the click
 * callback to a private adapter. The callback is stored both here, for the add button, and in the
 * adapter, for row clicks. The adapter keeps the position of the one open row in currentSwipe:
 * opening a row records its position and rebinds the list, which opens that row and closes the
 * others. Each clickable view carries a ChatListAdapter.ClickTag of type and position, so one
 * onClick can tell them apart.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.chat.R;
import com.alvirel.uuchat.util.ChatUtil;

import java.util.List;

public class QuickAnswerPanel extends LinearLayout{
    ListView quick_answer_panel_list;
    QuickAnswerAdapter quickAnswerAdapter;
    View add_quick_more;
    /**
     * onAddClick serves the add button; onItemCLick receives the tag type (0 row, 1 edit, 2
     * delete), the position and that row's bean, which may be null.
     */
    public interface onQuickAnswerItemClick{
        void  onAddClick();
        void onItemCLick(int type, int Position, QuickAnswerBean data);
    }

    public QuickAnswerPanel(Context context) {
        super(context);
        InitView(context);
    }

    public QuickAnswerPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    public QuickAnswerPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitView(context);
    }

    private void InitView(Context context){
       // Inflates with this panel as root, so the layout's children become children of this view.
       LayoutInflater.from(context).inflate(R.layout.quick_answer_panel,this);
            if(!isInEditMode()){
                quick_answer_panel_list= (ListView) findViewById(R.id.quick_answer_panel_list);
                quickAnswerAdapter=new QuickAnswerAdapter(context);
                quick_answer_panel_list.setAdapter(quickAnswerAdapter);

                add_quick_more=findViewById(R.id.add_quick_more);
                add_quick_more.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onQuickAnswerItemClick!=null){
                            onQuickAnswerItemClick.onAddClick();
                        }
                    }
                });
            }
    }

    onQuickAnswerItemClick onQuickAnswerItemClick;

    /**
     * Call after construction outside the layout editor, since the adapter is created only there.
     */
    public void setOnQuickAnswerItemClick(QuickAnswerPanel.onQuickAnswerItemClick onQuickAnswerItemClick) {
        this.onQuickAnswerItemClick = onQuickAnswerItemClick;
        quickAnswerAdapter.setOnQuickAnswerItemClick(onQuickAnswerItemClick);
    }

    public void UpdateData(List<QuickAnswerBean> quickAnswerBeens){
        quickAnswerAdapter.UpdateData(quickAnswerBeens);
    }

    public void RefreshData(){
        // Rebinds rows without replacing the list, for when beans were changed in place.
        quickAnswerAdapter.notifyDataSetChanged();
    }

    public void CloseAllSwipe(){
        if(quickAnswerAdapter!=null){
            quickAnswerAdapter.CloseAllSwipe();
        }
    }

    /**
     * Binds beans to swipe rows and keeps the open row's position in currentSwipe, where -1 means
     * none is open.
     */
    private static class QuickAnswerAdapter extends BaseAdapter implements OnClickListener, SwipeDeleteLayout.OnSwipeLayoutListener{
        Context context;

        public QuickAnswerAdapter(Context context) {
            this.context = context;
        }

        List<QuickAnswerBean> quickAnswerBeens;
        public void UpdateData(List<QuickAnswerBean> quickAnswerBeens){
            this.quickAnswerBeens=quickAnswerBeens;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return quickAnswerBeens==null? 0 : quickAnswerBeens.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean; getQuickAnswerBean gives the bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it has a tag; otherwise a new row is inflated.
            if(convertView==null||convertView.getTag()==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.finals_chat_quick_item,null);
            }
            QuickAnswerBean bean=quickAnswerBeens.get(position);
            SwipeDeleteLayout swipeDeleteLayout= (SwipeDeleteLayout) ChatUtil.getHolderView(convertView,R.id.del_item);
            // Type 1 beans cannot be swiped to delete; every other type can.
            if(bean.getType()==1){
                swipeDeleteLayout.setCanDel(false);
            }else{
                swipeDeleteLayout.setCanDel(true);
            }
            // 标签类型：0 条目，1 编辑，2 删除，3 滑动
            swipeDeleteLayout.setTag(new ChatListAdapter.ClickTag(3,position));
            swipeDeleteLayout.setSwipeLayoutListener(this);
            // Each rebind keeps a single open row: the recorded position is opened, and any other
            // row not already closed is closed, including rows recycled from an open one.
            if(currentSwipe==position){
                swipeDeleteLayout.open(false);
            }else{
                if(swipeDeleteLayout.getStatus()!= SwipeDeleteLayout.Status.Close){
                    swipeDeleteLayout.close(false);
                }
            }
            View item_front=ChatUtil.getHolderView(convertView,R.id.item_front);
            item_front.setTag(new ChatListAdapter.ClickTag(0,position));
            item_front.setOnClickListener(this);
            TextView title=(TextView) ChatUtil.getHolderView(convertView,R.id.title);
            title.setText(bean.getTitle());
            View right_edit_view=ChatUtil.getHolderView(convertView,R.id.right_edit_view);
            right_edit_view.setTag(new ChatListAdapter.ClickTag(1,position));
            right_edit_view.setOnClickListener(this);

            View right_delete_view=ChatUtil.getHolderView(convertView,R.id.right_delete_view);
            right_delete_view.setTag(new ChatListAdapter.ClickTag(2,position));
            right_delete_view.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            ChatListAdapter.ClickTag clickTag=null;
            try{
                clickTag= (ChatListAdapter.ClickTag) v.getTag();
            }catch(Exception err){
                err.printStackTrace();
            }
            if(clickTag!=null){
               QuickAnswerBean quickAnswerBean=getQuickAnswerBean(clickTag.getPosition());
                // A tap on the front of the row that is currently swiped open only logs and is not
                // forwarded. Edit and delete taps, and taps on other rows, go to the callback.
                if(clickTag.getType()==0&&currentSwipe==clickTag.getPosition()){
                  Log.d("Finals","编辑模式");
                }else{
                    if(onQuickAnswerItemClick!=null){
                        onQuickAnswerItemClick.onItemCLick(clickTag.getType(),clickTag.getPosition(),quickAnswerBean);
                    }
                }

            }
        }

        @Nullable
        public QuickAnswerBean getQuickAnswerBean(int Position){
            QuickAnswerBean quickAnswerBean=null;
            try{
                quickAnswerBean=quickAnswerBeens.get(Position);
            }catch(Exception err){
                err.printStackTrace();
            }
            return quickAnswerBean;
        }

        QuickAnswerPanel.onQuickAnswerItemClick onQuickAnswerItemClick;

        public void setOnQuickAnswerItemClick(QuickAnswerPanel.onQuickAnswerItemClick onQuickAnswerItemClick) {
            this.onQuickAnswerItemClick = onQuickAnswerItemClick;
        }

        int currentSwipe=-1;

        /**
         * Clears the open position and rebinds, so every row closes.
         */
        public void CloseAllSwipe(){
            currentSwipe=-1;
            notifyDataSetChanged();
        }

        @Override
        public void onClose(SwipeDeleteLayout mSwipeLayout) {
            // Only resets the position; no rebind follows, because the row has already closed
            // itself.
            currentSwipe=-1;
        }

        @Override
        public void onDraging(SwipeDeleteLayout mSwipeLayout) {

        }

        @Override
        public void onOpen(SwipeDeleteLayout mSwipeLayout) {
            // The tag set in getView gives the row's position, and the rebind then closes any
            // other open row. Example: row 2 is open and row 5 opens, so currentSwipe becomes 5
            // and row 2 closes on rebind.
            ChatListAdapter.ClickTag overTag=null;
            try{
                overTag= (ChatListAdapter.ClickTag) mSwipeLayout.getTag();
            }catch(Exception err){
                err.printStackTrace();
            }
            if(overTag!=null){
                currentSwipe=overTag.getPosition();
            }
            notifyDataSetChanged();
        }

        @Override
        public void onStartClose(SwipeDeleteLayout mSwipeLayout) {

        }

        @Override
        public void onStartOpen(SwipeDeleteLayout mSwipeLayout) {

        }
    }

    /**
     * A title shown in a row and a type; rows of type 1 cannot be swipe-deleted.
     */
    public static class QuickAnswerBean{
        String title;
        int Type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }
    }
}
