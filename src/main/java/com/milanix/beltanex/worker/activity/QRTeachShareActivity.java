/*
 * Shows a full-screen image from assets, picked by the "type" extra. Leaving by tap or by back
 * sets a clicked flag in the system config: the credit-source flag for type 1, and the QR-teach
 * flag for any other type.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.view.View;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

public class QRTeachShareActivity extends BaseActivity{

    private View qr_share_teach;

    FImageLoader fImageLoader;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrteach_share);
        InitView();
    }

    private void InitView(){
        // A missing extra gives 0, which selects the QR-teach image and flag.
        type = getIntent().getIntExtra("type",0);
        String imgPath = getImagePath();
        qr_share_teach = this.findViewById(R.id.qr_share_teach);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The flag is saved before finishing so the click is recorded even though the page
                // closes at once.
                saveClick();
                finish();
            }
        };
        qr_share_teach.setOnClickListener(onClickListener);

        fImageLoader = new FImageLoader(this);
        fImageLoader.display(qr_share_teach,imgPath);
    }

    private String getImagePath(){
        // This initial value is always overwritten by the switch.
        String patn = "assets/qr_share_teach.png";
        switch (type){
            case 1:
                patn = "assets/credit_source.png";
                break;
            default:
                patn = "assets/qr_share_teach.png";
                break;
        }
       return patn;
    }

    private void saveClick(){
        switch (type){
            case 1:
                mApplication.getBaseSystemConfig().setCreditSourceClick(true);
                break;
            default:
                mApplication.getBaseSystemConfig().setQRTeachClick(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back records the same flag as a tap, so either way of leaving marks the image as seen.
        saveClick();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the loader that InitView created.
        if(fImageLoader != null)
            fImageLoader.onDestroy();
        super.onDestroy();
    }
}
