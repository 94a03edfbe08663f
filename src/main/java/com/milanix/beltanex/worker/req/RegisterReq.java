/*
 * Builds the comma-separated registration payload for request code 1004 from the values given at
 * construction. toString URL-encodes the password so that its commas cannot split the fields. It
 * strips spaces from the referee phone, turning "138 0000 1111" into "13800001111", and a null
 * referee gives an empty last field.
 */
package com.milanix.beltanex.worker.req;

import java.net.URLEncoder;

/**
 * 注册请求（1004）
 */
public class RegisterReq {
	private String Mobile;
	private String LoginPassword;
	private String VerifyCode;
	private String CityId;
	private String RefereePhone;

	public RegisterReq(String mobile, String loginPassword, String verifyCode, String cityId, String refereePhone) {
		Mobile = mobile;
		LoginPassword = loginPassword;
		VerifyCode = verifyCode;
		CityId = cityId;
		RefereePhone = refereePhone;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getLoginPassword() {
		return LoginPassword;
	}

	/**
	 * 1004,手机号,URLEncode(密码),验证码,城市ID,推荐人手机号
	 */
	@Override
	public String toString() {
		return "1004," + Mobile + "," + URLEncoder.encode(LoginPassword) + "," + VerifyCode + ","
				+ CityId + "," + (RefereePhone == null ? "" : RefereePhone.replaceAll(" ", ""));
	}
}
