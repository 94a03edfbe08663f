/*
 * Integer codes for order types, with helpers that group them. isSendType and isGetType test
 * membership in the send and get families, and getImmediatelyTitle gives the label HourAdapter
 * shows for an immediate order. The codes are not contiguous: 2, 9 and 15 have no constant here.
 */
package com.alvirel.view;

public class SendTypeBean {

    /**
     * 寄件
     */

    public static final int SEND = 0;


    /**
     * 帮我买
     */
    public static final int BUY = 1;

    /**
     * 帮我取
     */
    public static final int GET = 3;


    /**
     * 顺道买
     */
    public static final int NEAR_BUY = 5;

    /**
     * UU领取办公用品(自定义>公司配送)
     */
    public static final int UU_HELP = 6;

    /**
     * 快送（自定义>非指定工作时间内快递次日送达）
     */
    public static final int UU_HELP_NO_TIME = 7;

    /**
     * UU打车
     */
    public static final int UU_CAR = 8;

    /**
     * 自定义UU帮
     */
    public static final int CUSTOM_UU_HELP = 10;

    /**
     * 公司配送
     */
    public static final int OFFICE_SEND = 11;

    /**
     * 公司取货
     */
    public static final int OFFICE_GET = 12;

    /**
     * UU定制配送
     */
    public static final int USTYLE_SEND = 13;

    /**
     * UU定制取货
     */
    public static final int USTYLE_GET = 14;


    /**
     * 猴子机器人
     */
    public static final int MONKEY_TYPE = 16;

    /**
     * 排队
     */
    public static final int WAIT_LINE = 4;


    /**
     * 是否为发货类订单
     */
    public static boolean isSendType(int type) {
        // True only for 0, 11 and 13; buy, get and helper types return false.
        if (type == SEND || type == OFFICE_SEND || type == USTYLE_SEND) {
            return true;
        }
        return false;
    }

    /**
     * 顺道拿
     *
     * @param type
     * @return
     */
    public static boolean isGetType(int type) {
        // True only for 3, 12 and 14, the same three codes that share the pickup icon in
        // CustomMapView.
        if (type == GET || type == OFFICE_GET || type == USTYLE_GET) {
            return true;
        }
        return false;
    }

    /**
     * Groups codes the same way CustomMapView groups start icons for send, buy and get types.
     * WAIT_LINE (4) is the only code with the queue title; UU_CAR (8) and any unlisted code fall
     * to the default, which matches the helper group's title.
     */
    public static String getImmediatelyTitle(int sendType) {
        String text = null;
        switch (sendType) {
            case SendTypeBean.SEND:
            case SendTypeBean.OFFICE_SEND:
            case SendTypeBean.USTYLE_SEND:
                text = "立即发货";
                break;
            case SendTypeBean.BUY:
            case SendTypeBean.NEAR_BUY:
                text = "立即购买";
                break;
            case SendTypeBean.USTYLE_GET:
            case SendTypeBean.GET:
            case SendTypeBean.OFFICE_GET:
                text = "立即取货";
                break;
            case SendTypeBean.UU_HELP:
            case SendTypeBean.UU_HELP_NO_TIME:
            case SendTypeBean.CUSTOM_UU_HELP:
            case SendTypeBean.MONKEY_TYPE:
                text = "立即前往";
                break;
            case SendTypeBean.WAIT_LINE:
                text = "立即排队";
                break;
            default:
                text = "立即前往";
                break;
        }
        return text;
    }

}
