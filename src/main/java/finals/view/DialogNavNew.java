/*
 * A dialog anchored to the bottom of the screen where the user picks one of two map apps, one of
 * four travel modes and a "don't remind" toggle, then reports the choice through
 * OnStartNavListener. The constructor inflates the layout, sizes the window and binds views, then
 * loads the saved choices from BaseAppConfig. setMapSelect and setNavSelect keep the mapType and
 * navType fields in step with the highlighted views. settingType decides when choices reach the
 * config: types 0 and 2 write each change at once, while type 1 writes map and travel mode only on
 * submit.
 */
package finals.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseAppConfig;
import com.milanix.beltanex.worker.R;

public class DialogNavNew extends Dialog implements android.view.View.OnClickListener {
    BaseAppConfig appConfig;
    Context context;

    /**
     * mapType and navType start at -1 so the first setMapSelect or setNavSelect call from InitData
     * always passes the inequality check and paints a selection, even when the stored value is 0.
     */
    int mapType = -1;
    int navType = -1;
    int settingType;

    private OnStartNavListener mOnStartNavListener;

    boolean isNotTip;

    View view_nav_not_tip;

    TextView tv_nav_not_tip, tv_nav_uunav, tv_submit;
    View view_close;

    /**
     * Labels are matched by index: mapString[i] goes to the view with id map_nav_view i, and
     * navString[i] to nav_view i. The array order must therefore match the index values stored in
     * config.
     */
    String[] mapString = new String[]{"百度地图APP", "高德地图APP"};
    String[] navString = new String[]{"步行", "骑行", "公交", "驾车"};

    NavSelectView[] mapNavViews;
    NavSelectView[] navViews;


    public DialogNavNew(Context context) {
        this(context, 0);
    }

    /**
     * 带类型的构造函数
     *
     * @param type 类型，1：设置导航方式
     */
    public DialogNavNew(Context context, int type) {
        super(context, R.style.FDialog);
        setContentView(R.layout.dialog_nav_new);
        this.context = context;
        settingType = type;
        appConfig = Utility.getBaseApplication(context)
                .getBaseAppConfig();
        // InitView must run before InitData, because the setters called from InitData touch
        // mapNavViews and navViews.
        InitWindow();
        InitView();
        InitData();
    }

    /**
     * 初始化Window
     */
    private void InitWindow() {
        Window window = getWindow();
        ViewGroup.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
    }

    /**
     * 初始化View
     */
    private void InitView() {
        View.OnClickListener mapClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(mapNavViews[0])) {
                    setMapSelect(0);
                } else if (v.equals(mapNavViews[1])) {
                    setMapSelect(1);
                }
            }
        };
        // Views are found by a built resource name, so i = 1 looks up "map_nav_view1". The layout
        // must define one id per array slot or findViewById gives null.
        mapNavViews = new NavSelectView[2];
        for (int i = 0; i < mapNavViews.length; i++) {
            int id = context.getResources().getIdentifier(
                    "map_nav_view" + i, "id", context.getPackageName());
            mapNavViews[i] = (NavSelectView) this.findViewById(id);
            mapNavViews[i].setOnClickListener(mapClick);
            mapNavViews[i].setText(mapString[i]);
        }

        View.OnClickListener navClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.equals(navViews[0])) {
                    setNavSelect(0);
                } else if (v.equals(navViews[1])) {
                    setNavSelect(1);
                } else if (v.equals(navViews[2])) {
                    setNavSelect(2);
                } else if (v.equals(navViews[3])) {
                    setNavSelect(3);
                }
            }
        };
        navViews = new NavSelectView[4];
        for (int i = 0; i < navViews.length; i++) {
            int id = context.getResources().getIdentifier(
                    "nav_view" + i, "id", context.getPackageName());
            navViews[i] = (NavSelectView) this.findViewById(id);
            navViews[i].setOnClickListener(navClick);
            navViews[i].setText(navString[i]);
        }


        view_nav_not_tip = findViewById(R.id.view_nav_not_tip);
        tv_nav_not_tip = (TextView) this.findViewById(R.id.tv_nav_not_tip);
        tv_nav_uunav = (TextView) this.findViewById(R.id.tv_nav_uunav);
        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
        view_close = this.findViewById(R.id.view_close);

        view_nav_not_tip.setOnClickListener(this);
        tv_nav_not_tip.setOnClickListener(this);
        tv_nav_uunav.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        view_close.setOnClickListener(this);

        // Settings mode (type 1) hides tv_nav_uunav and retitles the dialog. Type 2 only hides
        // tv_nav_uunav.
        if (settingType == 1) {
            tv_nav_uunav.setVisibility(View.GONE);
            TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
            tv_title.setText("设置导航方式");
        } else if (settingType == 2) tv_nav_uunav.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        // Because mapType and navType start at -1, in modes 0 and 2 these calls also write the
        // loaded values straight back to the config.
        setMapSelect(appConfig.getNavMapType());
        setNavSelect(appConfig.getNavType());
        setIsNotTip(appConfig.getNavIsNotTip());
    }

    private void setMapSelect(int type) {
        // Tapping the entry that is already selected does nothing, and nothing is written.
        if (mapType != type) {
            mapType = type;

            // Only modes 0 and 2 save here. Mode 1 defers saving to the submit branch of onClick.
            if (settingType == 0 || settingType == 2) appConfig.setNavMapType(mapType);

            for (int i = 0; i < mapNavViews.length; i++) {
                if (i == mapType) mapNavViews[i].setNavSelect(true);
                else mapNavViews[i].setNavSelect(false);
            }

            // 如果是百度地图，则去掉骑行
            if (mapType == 0) {
                // For map index 0, travel mode 1 is hidden and the selection falls back to 0. For
                // example, with navType 1, tapping map 0 calls setNavSelect(0), which in modes 0
                // and 2 also saves navType 0. Switching back to map 1 shows the option again but
                // does not restore the earlier mode.
                navViews[1].setVisibility(View.GONE);
                // 如果选择结果=骑行，则选步行
                if (navType == 1) setNavSelect(0);
            } else {
                navViews[1].setVisibility(View.VISIBLE);
            }
        }
    }

    private void setNavSelect(int type) {
        if (navType != type) {
            navType = type;

            if (settingType == 0 || settingType == 2) appConfig.setNavType(navType);

            for (int i = 0; i < navViews.length; i++) {
                if (i == navType) {
                    navViews[i].setNavSelect(true);
                } else navViews[i].setNavSelect(false);
            }
        }
    }

    /**
     * Only the field and the background change here. The flag is saved to config only on submit.
     */
    private void setIsNotTip(boolean isNotTip) {
        this.isNotTip = isNotTip;
        if (isNotTip)
            view_nav_not_tip.setBackgroundResource(R.drawable.dialog_nav_not_tip_select);
        else
            view_nav_not_tip.setBackgroundResource(R.drawable.dialog_nav_not_tip);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(view_nav_not_tip) || v.equals(tv_nav_not_tip)) setIsNotTip(!isNotTip);
        else if (v.equals(tv_nav_uunav)) {
            // This path neither saves isNotTip nor depends on the current selections. The dialog
            // closes whether or not a listener is set.
            if (mOnStartNavListener != null) mOnStartNavListener.onStartLocalNav();
            dismiss();
        } else if (v.equals(tv_submit)) {
            // Submit always saves the toggle. Modes 0 and 2 already saved map and travel mode, so
            // they only call onStartNav. Mode 1 saves both now and calls onSaveNavType.
            appConfig.setNavIsNotTip(isNotTip);
            if (settingType == 0 || settingType == 2) {
                if (mOnStartNavListener != null) mOnStartNavListener.onStartNav();
                dismiss();
            } else {
                appConfig.setNavMapType(mapType);
                appConfig.setNavType(navType);
                if (mOnStartNavListener != null) mOnStartNavListener.onSaveNavType();
                dismiss();
            }
        } else if (v.equals(view_close)) dismiss();
    }

    public void setOnStartNavListener(OnStartNavListener mOnStartNavListener) {
        this.mOnStartNavListener = mOnStartNavListener;
    }

    /**
     * Callbacks: onStartNav follows submit in modes 0 and 2, onSaveNavType follows submit in mode
     * 1, and onStartLocalNav follows the tv_nav_uunav tap.
     */
    public interface OnStartNavListener {
        void onStartNav();

        void onStartLocalNav();

        void onSaveNavType();
    }
}
