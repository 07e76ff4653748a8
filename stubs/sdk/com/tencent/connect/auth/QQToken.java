// Stand-in for the Tencent QQ connect SDK's QQToken (never holds a session here).
package com.tencent.connect.auth;

public class QQToken {
	public String getOpenId() {
		return null;
	}
}
