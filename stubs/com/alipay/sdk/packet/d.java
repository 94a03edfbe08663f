// Stand-in for an internal class of the Alipay SDK: only the static field that PayUtils clears by reflection.
package com.alipay.sdk.packet;

public class d {
    private static Object t;
}
