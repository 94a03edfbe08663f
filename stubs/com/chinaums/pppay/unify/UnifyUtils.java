// Stand-in for the Chinaums unified-pay SDK, written from this app's calls.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UnifyUtils {
    /** 设备上是否有能打开支付宝链接的应用 */
    public static boolean hasInstalledAlipayClient(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
