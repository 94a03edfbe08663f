/*
 * Shows a title row with a text label and an icon, inflated from a layout. Callers set the text,
 * load the icon from a URL, and toggle each part between visible and gone. Icon loading uses an
 * FImageLoader created on first use. onDestroy releases it, and any later setMoreIcon call creates
 * a new one.
 */
package com.dramenia.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

public class FeedbackMoreView extends FrameLayout {
    Context mContext;
    TextView feedback_more_name;
    View feedback_more_icon;
    FImageLoader fImageLoader;

    public FeedbackMoreView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FeedbackMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_feedback_more_title,null);
        feedback_more_name = (TextView) view.findViewById(R.id.feedback_more_name);
        feedback_more_icon =  view.findViewById(R.id.feedback_more_icon);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.addView(view,-1,-2);
        if(isInEditMode()){

        }



    }

    public void updateMoreInfo(String moreInfo){
        if(feedback_more_name != null){
            feedback_more_name.setText(moreInfo);
        }
    }

    /**
     * Hiding uses GONE, so the label takes no space; the current visibility is checked first so an
     * unchanged state is not set again.
     */
    public void isShowMoreInfo(boolean isShow){
        if(feedback_more_name != null){
            if(isShow){
                if(feedback_more_name.getVisibility() != View.VISIBLE){
                    feedback_more_name.setVisibility(View.VISIBLE);
                }
            }else{
                if(feedback_more_name.getVisibility() != View.GONE){
                    feedback_more_name.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same rule as isShowMoreInfo, applied to the icon.
     */
    public void isShowMoreIcon(boolean isShow){
        if(feedback_more_icon != null){
            if(isShow){
                if(feedback_more_icon.getVisibility() != View.VISIBLE){
                    feedback_more_icon.setVisibility(View.VISIBLE);
                }
            }else{
                if(feedback_more_icon.getVisibility() != View.GONE){
                    feedback_more_icon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The image loader is created on the first call here.
     */
    public void setMoreIcon(String iconUrl){
        if(feedback_more_icon != null){
            getImageLoader().display(feedback_more_icon,iconUrl);
        }
    }

    private FImageLoader getImageLoader() {
        if(fImageLoader == null){
            fImageLoader = new FImageLoader(mContext);
        }
        return fImageLoader;
    }

    /**
     * Nulling the field lets a later getImageLoader build a fresh loader instead of reusing the
     * released one.
     */
    public void onDestroy(){
        if(fImageLoader != null){
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
    }
}
