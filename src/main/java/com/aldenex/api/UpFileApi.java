/*
 * Uploads the user's avatar image as a multipart file. upFile puts the file at the path stored in
 * UserInfo under the key file and sends it with the user token through RequestSender. mCallBack
 * parses the reply with Result.parseHeadImg and posts it on the default EventBus, tagged with the
 * upload url.
 */
package com.aldenex.api;

import android.content.Context;

import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class UpFileApi {

    private Context context;
    private UserInfo userInfo;
    public UpFileApi(Context context){
        this.context = context;
        userInfo = UserInfo.getInstance();
    }
    public void upFile(){
        Map<String,File> map = new HashMap<String, File>();
        // The stored avatar value is used as a local file path; the File is not checked for
        // existence before sending.
        File file = new File(userInfo.getUserAvatarUrl());

        map.put("file",file);
        RequestParam param = RequestParam.build();
        param.setUsertoken(userInfo.getUserToken());
        param.setContext(context);
        request("https://www.upload.example/ws2/html/headImg/upload.json", param,map);
    }
    public void request(String url, RequestParam param, Map<String, File> fileMap) {
        RequestSender.send(url,param,fileMap,new mCallBack(url));
    }

    private class mCallBack extends NetCallback{
        String url;
        public mCallBack(String url){
            this.url = url;
        }
        @Override
        public void callback(NetRet netRet) {
            // Transport failures post the raw reply value, not a Result.
            if(netRet.getCode() != 200){
                EventBus.getDefault().post(netRet.getVal(),url);
            }else {
                Result result = new Result();
                result = result.parseHeadImg(netRet.getVal());
                // Tagged before the success check, so both failed and successful results carry
                // this instance's hash code.
                result.setTag(UpFileApi.this.hashCode());
                if(!result.isSuccessed()){
                    EventBus.getDefault().post(result,url);
                }else{
                    if(url=="https://www.upload.example/ws2/html/headImg/upload.json"){
                        result.setContent(result.getData());
                    }
                    EventBus.getDefault().post(result,url);
                }
            }
        }
    }
}
