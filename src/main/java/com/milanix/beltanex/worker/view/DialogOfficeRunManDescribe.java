/*
 * Shows a fixed layout in a dialog whose scroll area is sized from the screen, and closes when the
 * close view is tapped.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.milanix.beltanex.worker.R;

public class DialogOfficeRunManDescribe extends Dialog implements View.OnClickListener{
    private Context context;
    private View close;
    private ScrollView scrollview;
    public DialogOfficeRunManDescribe(Context context) {
        super(context, R.style.FDialog);
        this.setContentView(R.layout.dialog_office_run_man_describe);
        this.context=context;
        InitView();
    }

    private void InitView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        scrollview= (ScrollView) findViewById(R.id.scrollview);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams lp = scrollview.getLayoutParams();
        // The scroll view is 93% of the display width and 1.4 times as tall as it is wide, so a
        // 1080 px display gives 1004 by 1405.
        lp.width= (int) (wm.getDefaultDisplay().getWidth()*0.93);
        lp.height=(int)(lp.width*1.4f);
        scrollview.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
      // Only the close view registers this listener.
      if (v.equals(close)){
          this.dismiss();
      }
    }
}
