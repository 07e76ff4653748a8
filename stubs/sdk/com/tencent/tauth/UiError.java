// Stand-in for the Tencent QQ connect SDK's UiError.
package com.tencent.tauth;

public class UiError {
}
