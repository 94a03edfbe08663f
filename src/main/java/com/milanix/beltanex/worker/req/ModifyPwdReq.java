/*
 * Serializes an old and a new password as 3002,old,new, each through URLEncoder.encode. A comma in
 * "p,w" becomes p%2Cw, and a null password throws NullPointerException.
 */
package com.milanix.beltanex.worker.req;

import java.net.URLEncoder;

public class ModifyPwdReq {
    private String OldPass;
    private String NewPass;

    public String getNewPass() {
        return NewPass;
    }

    public ModifyPwdReq(String oldPass, String newPass) {
        super();
        OldPass = oldPass;
        NewPass = newPass;
    }

    @Override
    public String toString() {
        return "3002," + URLEncoder.encode(OldPass) + "," + URLEncoder.encode(NewPass);
    }
}
