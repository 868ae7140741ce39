/*
 * Sets up app-wide libraries and lazily creates the social-login API objects. attachBaseContext
 * initialises the Sophix patch manager with the app version before onCreate runs. onCreate then
 * initialises Fresco, requests the server time, resets the resource configuration and queries for
 * new patches. The WeChat, QQ and Weibo getters each build their object on first use and return
 * the same instance afterwards. The Weibo object is also built during onCreate for WbSdk.install.
 */
package com.aldenex.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.cc.app.BaseApp;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.aldenex.api.UserApi;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.util.VersionUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class MyBaseApp extends BaseApp {
    private UserApi userApi;
    private AuthInfo mWbAuthInfo;
    private  Tencent qqchatApi;
    private  IWXAPI wechatApi;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set up before onCreate, which later calls queryAndLoadNewPatch on this initialised
        // manager.
        SophixManager.getInstance().setContext(this).setAppVersion(
                new VersionUtil(base).getVersionName2()).setAesKey(
                null).setEnableDebug(false).setPatchLoadStatusStub(
                new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        System.out.println("--==attach=="+mode+"==="+code+"==="+info+"===="+handlePatchVersion);
                        if (code == 12) {
                            // 补丁需要重启进程后才能生效
                            CommonInfo.getInstance().setNeedReStart(true);
                        } else if (code == 13) {
                            SophixManager.getInstance().cleanPatches();
                        }
                    }

                }).initialize();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).build());
        userApi = new UserApi(this);
        userApi.getServiceCurrentTime();

        Resources res = getResources();
        // Applying a fresh default Configuration resets values such as font scale to their
        // defaults for this app's resources.
        Configuration conf = new Configuration();
        conf.setToDefaults();
        res.updateConfiguration(conf, res.getDisplayMetrics());

        SophixManager.getInstance().queryAndLoadNewPatch();

        //微博的
        WbSdk.install(this, getWbFastLoginApi());
    }

    public IWXAPI getWechatApi(){
        if (wechatApi ==null){
            // createWXAPI and registerApp run only on the first call; later calls reuse the
            // registered instance.
            wechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            wechatApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wechatApi;
    }
    public Tencent getQqchatApi(){
        if (qqchatApi ==null){
            qqchatApi = Tencent.createInstance("YOUR_QQ_APP_ID",this);
        }
        return qqchatApi;
    }

    /**
     * 微博一键登录的授权信息
     */
    public  AuthInfo getWbFastLoginApi(){
        if (mWbAuthInfo ==null){
            // Built once and shared by WbSdk.install in onCreate and by any later caller.
            mWbAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                    "direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        }
        return mWbAuthInfo;
    }
}
