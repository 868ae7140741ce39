// Stand-in for the Weibo SDK (com.sina.weibo.sdk): why a Weibo authorization failed (the stand-in's user
// always agrees, so it never makes one).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
