/*
 * Dialog that shows a pager of ad items sized from the screen width and responds to clicks on
 * them. The constructor sets the layout, then computes the size, then applies it to the pager, and
 * that order matters because InitView reads the width and height InitWindow computes. InitData
 * turns a list of ads into page views tagged with their index. onClick uses that tag to choose the
 * ad and then open a web page or a mini program path. Any click closes the dialog, and the owner
 * must call onDestroy to release the image loader and the mini program helper.
 */
package finals.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alvirel.common.WXFunction;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.AdDialogItemInfo;
import com.milanix.beltanex.worker.view.AdDialogSpecialItemView;

import java.util.ArrayList;
import java.util.List;

public class DialogADbar extends Dialog implements View.OnClickListener {
    /**
     * Starting values only; InitWindow replaces both from the screen size.
     */
    int height = 800;
    int width = 600;
    View closeView;
    Context context;
    FViewPager mViewPager;
    BaseApplication mApp;
    FImageLoader mLoader;
    /**
     * mDataList and imageList line up by index, and the page tag indexes both.
     */
    public List<AdDialogItemInfo> mDataList;
    ArrayList<AdDialogSpecialItemView> imageList;
    public DialogADbar(Context context) {
        super(context, R.style.FDialog);
        this.context = context;
        mApp = Utility.getBaseApplication(context);
        mLoader = new FImageLoader(context);
        mDataList = new ArrayList<>();
        imageList = new ArrayList<>();
        setContentView(R.layout.dialog_adbar);
        InitWindow();
        InitView();
    }

    private void InitWindow() {
        Window window = getWindow();
        ViewGroup.LayoutParams params = window.getAttributes();
        // The window wraps its content, so the pager size set in InitView decides how big the
        // dialog is.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.home_ad_dialog_anim);

        WindowManager winManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        winManager.getDefaultDisplay().getMetrics(metrics);
        //宽为设备宽的 0.8，高为宽的 4/3
        width = (int) (metrics.widthPixels*0.8);
        // For example, a screen 1080 px wide gives width 864 and height 1152.
        height = (int) (width*4/3.0f);
    }

    private void InitView(){
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(this);
        mViewPager = (FViewPager)findViewById(R.id.viewpager);
        mViewPager.setPointNormalColor(0xaa999999);
        mViewPager.setPointSelectedColor(0xaaffffff);
        mViewPager.setShowPoint(true);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        if(params != null){
            params.width = width;
            params.height = height;
            mViewPager.setLayoutParams(params);
        }
    }
    /**
     * Replaces the old data and page views and then sets a new adapter, so the pager is rebuilt
     * each time this is called.
     */
    public void InitData(List<AdDialogItemInfo> ad){
        mDataList.clear();
        mDataList.addAll(ad);

        imageList.clear();

        mViewPager.removeAllViews();
        AdDialogSpecialItemView itemView;
        for (int i = 0;i<ad.size(); i++){
            itemView = new AdDialogSpecialItemView(context);
            // The index stored here is read back in onClick to find the ad that was clicked.
            itemView.setTag(i);
            itemView.setFImageLoader(mLoader);
            itemView.setDialogWidth(width);
            itemView.setDialogHeight(height);
            itemView.setDialog(this);
            // The dialog handles clicks on every page.
            itemView.setOnClickListener(this);
            imageList.add(itemView);
        }
        mViewPager.setAdapter(new MyPagerAdapter());
    }
    @Override
    public void onClick(View v) {
        if(v.equals(closeView)){
            dismiss();
        }else{
            int position = 0;
            try{
                // A missing or non-integer tag throws here, and position stays 0.
                position = (int) v.getTag();
            }catch (Exception e){

            }
            if(position <0 )
                position =0;
            // Positions outside the list are ignored and the dialog just closes.
            if(mDataList.size()>position){
                AdDialogItemInfo dataInfo = mDataList.get(position);

                String ActivityUrl = dataInfo.getActivityUrl();
                dataInfo.getActivityID();
                // An empty URL, or the value "ShareOrder", opens nothing.
                if(TextUtils.isEmpty(ActivityUrl) || ActivityUrl.equals("ShareOrder")){

                }else if (ActivityUrl.startsWith("##gotoXiaochengxu")){
                    OpenSmallProgram(ActivityUrl);
                }else if(!TextUtils.isEmpty(ActivityUrl)){
                    goToWebView(ActivityUrl);
                }
            }
        }
        // Reached after every click, so each click closes the dialog.
        dismiss();
    }
    public void goToWebView(String actUrl){
        Intent it = FWebUtils.getWebIntent(context, mApp, "发现", actUrl, null);
        context.startActivity(it);
    }
    /**
     * Strips the custom prefix and rebuilds the rest as a URI so that its name and path query
     * parameters can be read. A page opens only when name is not empty, and a toast is shown
     * otherwise.
     */
    private void OpenSmallProgram(String path){
        if(TextUtils.isEmpty(path))
        {
            Utility.toastGolbalMsg(context,
                    "地址不存在,请刷新页面后重试");
        }
        //跳转到小程序
        //APP 端 Android 映射关系为：##gotoXiaochengxu/name=...&path=...
        //其中：name：原ID   path：小程序地址
        try{
            path = path.replace("##gotoXiaochengxu/","");//先把路径中的自定义前缀去除
        }catch (Exception e){
            e.printStackTrace();
        }
        //然后组装为uri，再获取
        Uri uri = Uri.parse("uuwork://xiaochengxu/"+path);
        String name = uri.getQueryParameter("name");
        String relPath = uri.getQueryParameter("path");
        // The helper is created on first use and kept until onDestroy releases it.
        if (wxFunction == null) {
            wxFunction = new WXFunction(context, "YOUR_WX_APP_ID");
        }
        if (!TextUtils.isEmpty(name))
        {
            wxFunction.OpenPage(name,relPath);
        }
        else
        {
            Utility.toastGolbalMsg(context,
                    "地址不存在,请刷新页面后重试");
        }
    }
    /**
     * Serves the views already built in imageList instead of making new ones, and fills each with
     * its ad's data when it is added to the pager.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the views themselves, so identity is enough.
            return arg0 == arg1;
        }
        @Override
        public int getCount() {
            return imageList.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Guards against positions left over after imageList was cleared by a later InitData.
            if(imageList.size() > position){
                container.removeView(imageList.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View currentImageView = imageList.get(position);
            ((AdDialogSpecialItemView)currentImageView).updateView(mDataList.get(position));
            container.addView(currentImageView);

            return currentImageView;
        }
    }
    /**
     * Not called by the dialog itself; the owner calls it when done.
     */
    public void onDestroy(){
        if(mLoader != null)
            mLoader.onDestroy();
        if(wxFunction != null)
        {
            wxFunction.onDestroy();
            // Set to null so a later mini program open creates a fresh helper.
            wxFunction = null;
        }
    }
    WXFunction wxFunction;
}
