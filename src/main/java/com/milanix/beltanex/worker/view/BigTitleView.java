/*
 * Shows a single large title line whose margins, color, size and text can come from layout
 * attributes. Without attributes, defaults are used and the title starts empty. An empty title
 * makes the text invisible but keeps its space, and updateTitle can change the text later.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class BigTitleView extends LinearLayout {
    Context mContext;
    /**
     * 最外层右边距
     */
    int RightMargin;
    /**
     * 最外层左边距
     */
    int LeftMargin;
    /**
     * 最外层上边距
     */
    int TopMargin;
    /**
     * 最外层下边距
     */
    int BottomMargin;

    /**
     * 字体大小
     */
    float TextSize;
    /**
     * 字体颜色
     */
    int TextColor;


    public BigTitleView(Context context) {
        super(context);
        initView(context,null);
    }

    public BigTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    TextView big_title;

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        setOrientation(VERTICAL);
        String title="";
        if(null!=attrs){
            // The attributes are read by position in the BigTitleView styleable: the four margins,
            // then size, color and title.
            TypedArray typedArray=mContext.obtainStyledAttributes(attrs, R.styleable.BigTitleView);
            LeftMargin=(int)typedArray.getDimension(0,0);
            RightMargin=(int)typedArray.getDimension(1,0);
            TopMargin=(int)typedArray.getDimension(2,0);
            BottomMargin=(int)typedArray.getDimension(3,0);

            TextColor=typedArray.getColor(5,getResources().getColor(R.color.color_1a1a1a));
            // The size is read as a plain float and applied in sp units, with 29 as the default. A
            // value given as a dimension would not be read as one here.
            TextSize=typedArray.getFloat(4,29);
            title=typedArray.getString(6);


            typedArray.recycle();

        }else{
            LeftMargin=0;
            RightMargin=0;
            TopMargin=0;
            BottomMargin=0;
            TextColor=getResources().getColor(R.color.color_1a1a1a);
            TextSize=29;
        }




        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        View viewMain = LayoutInflater.from(mContext).inflate(R.layout.view_big_title, null);
        big_title=(TextView)viewMain.findViewById(R.id.big_title);

        big_title.setTextColor(TextColor);
        big_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,TextSize);
        updateTitle(title);

        // The margins are applied to the inflated child inside this layout, not to this view
        // itself.
        layoutParams.bottomMargin=BottomMargin;
        layoutParams.rightMargin=RightMargin;
        layoutParams.topMargin=TopMargin;
        layoutParams.leftMargin=LeftMargin;
        addView(viewMain,layoutParams);
    }

    /**
     * The title is hidden with INVISIBLE rather than GONE, so the layout height does not change
     * when it is cleared. The call does nothing until the title view has been created.
     */
    public void updateTitle(String title) {
        if (null != big_title) {
            if(TextUtils.isEmpty(title)){
                big_title.setVisibility(View.INVISIBLE);
            }else{
                big_title.setText(title);
                big_title.setVisibility(View.VISIBLE);
            }
        }
    }


}
