// Stand-in for an internal class of the WeChat open SDK: only the static field that FinalsWXPayEntryActivity clears by reflection.
package com.tencent.a.a.a.a;

public class g {
    private static Object V;
}
