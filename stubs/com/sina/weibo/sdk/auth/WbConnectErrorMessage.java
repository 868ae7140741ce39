// Stand-in for the Weibo SDK (com.sina.weibo.sdk): why a Weibo authorization failed (the stand-in
// only cancels, so it never makes one).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
