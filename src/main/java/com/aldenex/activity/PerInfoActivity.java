/*
 * Lets the signed-in user edit their nickname, signature, introduction, two comma-separated tag
 * lists and avatar, working on the shared UserInfo instance. initView fills the views from
 * UserInfo, registers on the EventBus and asks AccountApi for the permission flags that later
 * control the signature field. Tags are picked in other activities and come back through
 * onActivityResult. save checks the fields in a fixed order and sends them through UserApi, and
 * the "user/save" subscriber writes them back into UserInfo and closes the screen. Avatar changes
 * run camera or gallery, then crop, compress, upload and a profile update, with each step handing
 * its file path to the next through UserInfo.
 */
package com.aldenex.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.facebook.drawee.view.SimpleDraweeView;
import com.aldenex.api.AccountApi;
import com.aldenex.api.UpFileApi;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.BitmapUtil;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.StorageUtil;
import com.aldenex.util.WordFilterUtil;
import com.aldenex.view.ActionSheet;
import com.aldenex.vo.Result;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_per_info)
public class PerInfoActivity extends MyBaseActivity {

    @ViewId
    SimpleDraweeView info_ivAvatar;
    @ViewId
    TextView info_introduceCount;
    @ViewId
    TextView info_signCount;
    @ViewId
    TextView info_nickNameCount;
    @ViewId
    TextView title_name;
    @ViewId
    Space title_noMenu;
    @ViewId
    TextView tv_menu1;
    @ViewId
    EditText info_tvName;
    @ViewId
    EditText info_etIntroduce;
    @ViewId
    EditText info_etSign;
    @ViewId
    GridView info_gvLabel;    //技能
    @ViewId
    GridView info_gvStock;   //专长

    /**
     * Extras for the tag-picker activities. The key "list" is overwritten with whichever selection
     * list is about to be opened, so one map serves both pickers.
     */
    private Map<String, Serializable> map;
    /**
     * Filled only from a picker result under request code 101, and empty until then. While it is
     * empty, save falls back to the tags parsed into list.
     */
    private ArrayList<String> labelList; //领域标签list
    private ArrayList<String> labelStockList; //专长标签list
    /**
     * Comma-joined strings built by save and copied into UserInfo by handleSaveUserInfo. Each is
     * set to null when its grid has no child views.
     */
    private String labels;          //标签集合
    private String stockLabels;     //股票标签集合
    /**
     * Shared by both grids. Each assignment replaces the reference, so it points at whichever grid
     * was bound last.
     */
    private ArrayAdapter<String> havelabeladp;

    private WordFilterUtil wordFilter;//检测词汇
    /**
     * Set by getUserChatAuth when the "sign" value is "F". It is false until that response
     * arrives, so signature edits made before then are counted normally.
     */
    private boolean noUseSign;  //记录是否禁用签名
    /**
     * True when "isRealName" comes back as "F". While it is set, every signature edit shows
     * showToRealMsg instead of updating the counter.
     */
    private boolean userIsRealName; //是否未通过实名认证
    private UserInfo userInfo;

    private UpFileApi upFileApi;
    private UserApi api;
    private AccountApi accountApi;
    /**
     * Tags parsed from the stored profile in initView, used by save when no picker result has
     * replaced them. Each stays null when its stored value is blank.
     */
    List<String> list;
    List<String> list2;
    /**
     * A second filter built with false and used only for the nickname. wordFilter, built with
     * true, checks the signature and introduction.
     */
    private WordFilterUtil wordFilterUtil;
    private String content;


    /**
     * The watchers are attached only after the fields are filled, so the initial setText calls do
     * not fire them and each counter has to be set by hand once. The auth request is sent here,
     * and its answer arrives later in getUserChatAuth.
     */
    @Override
    protected void initView() {
        title_name.setText("修改资料");
        title_noMenu.setVisibility(View.GONE);
        tv_menu1.setVisibility(View.VISIBLE);
        tv_menu1.setText("保存");
        wordFilter = new WordFilterUtil(this, true);
        labelList = new ArrayList<>();
        labelStockList = new ArrayList<>();
        map = new HashMap<>();
        EventBus.getDefault().register(this);
        api = new UserApi(this);
        upFileApi = new UpFileApi(this);
        accountApi = new AccountApi(this);
        accountApi.getUserAuth();
        userInfo = UserInfo.getInstance();

        // A stored value containing "http" is loaded as given. Any other non-blank value is
        // treated as a path on the app's host and prefixed with it, so "/a/b.jpg" becomes the host
        // plus "/a/b.jpg". A blank value shows the default head image.
        if (MyStringUtil.isNotBlank(userInfo.getUserAvatarUrl())) {
            String userAvatarUrl = userInfo.getUserAvatarUrl();
            if (userAvatarUrl.contains("https") || userAvatarUrl.contains("http")) {
                info_ivAvatar.setImageURI(userInfo.getUserAvatarUrl());
            } else {
                info_ivAvatar.setImageURI("https://app.example" + userInfo.getUserAvatarUrl());
            }
        } else {
            info_ivAvatar.setImageURI("https://app.example/web/resources/web/images/headImage/default.jpg");
        }
        info_etSign.setText(userInfo.getUserSignInfo());
        // The counter shows the stored length over the 26 limit, so a 10-character signature shows
        // "10/26".
        info_signCount.setText(userInfo.getUserSignInfo().length() + "/26");
        wordFilterUtil = new WordFilterUtil(this, false);

        // The stored tags are split on commas into list. "x" gives one item and "x,y" gives two.
        // String.split drops trailing empty strings, so "x,y," also gives two.
        if (MyStringUtil.isNotBlank(userInfo.getUserLabel())) {
            String userLabel = userInfo.getUserLabel();
            list = new ArrayList<>();
            if (!userLabel.contains(",")) {
                list.add(userLabel);
            } else {
                String[] split = userLabel.split(",");
                for (int i = 0; i < split.length; i++) {
                    list.add(split[i]);
                }
            }

            // The label grid uses the item_label layout. The stock grid below is bound through the
            // same adapter field with item_stock.
            havelabeladp = new ArrayAdapter<>(this, R.layout.item_label, list);
            info_gvLabel.setAdapter(havelabeladp);
            havelabeladp.notifyDataSetChanged();
        }
        if (MyStringUtil.isNotBlank(userInfo.getUserStockBlock())) {
            String userStockBlock = userInfo.getUserStockBlock();
            list2 = new ArrayList<>();
            if (!userStockBlock.contains(",")) {
                list2.add(userStockBlock);
            } else {
                String[] split = userStockBlock.split(",");
                for (int i = 0; i < split.length; i++) {
                    list2.add(split[i]);
                }

            }
            // The stock tags are parsed the same way into list2.
            havelabeladp = new ArrayAdapter<>(this, R.layout.item_stock, list2);
            info_gvStock.setAdapter(havelabeladp);
            havelabeladp.notifyDataSetChanged();
        }

        // The nickname is stored HTML-escaped and unescaped for display, but the counter uses the
        // stored length. So "a&amp;b" is shown as "a&b" yet counts 7 until the first edit
        // recomputes the counter.
        String s = StringEscapeUtils.unescapeHtml(userInfo.getUserNickname());
        info_tvName.setText(s);
        info_nickNameCount.setText(userInfo.getUserNickname().length() + "/16");

        // The introduction counter is taken from the raw stored text. The field itself is filled
        // only when that text is not blank after trimming, and it is unescaped the same way as the
        // nickname.
        content=userInfo.getUserIntroduce();
        info_introduceCount.setText(content.length() + "/140");
        if (MyStringUtil.isNotTrimBlank(content)) {
            String s2 = StringEscapeUtils.unescapeHtml(content);
            info_etIntroduce.setText(s2);
        }

        //对简介字数限制进行监听
        info_etIntroduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Reads the field rather than s. The final setText always writes the current length,
            // so an empty field also ends as "0/140". The toast fires only when the length is
            // exactly 140.
            @Override
            public void afterTextChanged(Editable s) {

                String s1 = info_etIntroduce.getText().toString();
                //当字符串为空字符串时，直接显示0/140
                if (MyStringUtil.isBlank(s1)) {
                    info_introduceCount.setText("0/140");
                }
                //字符串不为空
                info_introduceCount.setText(s1.length() + "/140");
                if (s1.length() == 140) {
                    showToast("简介在140字以内");
                }
            }
        });

        //对签名字数限制进行监听
        info_etSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The real-name flag takes precedence over the ban flag, and the counter is updated
            // only when neither is set. Clearing the text in the ban branch fires this watcher
            // again with an empty string, and the isNotBlank check stops it from going further.
            @Override
            public void afterTextChanged(Editable s) {
                if (userIsRealName) {
                    showToRealMsg();
                } else if (noUseSign) {
                    if (MyStringUtil.isNotBlank(s.toString())) {
                        showAuthMsg("您已被禁止使用该功能！");
                        info_etSign.setText("");
                    }
                } else {
                    //对字符串为空的处理
                    if (MyStringUtil.isBlank(info_etSign.getText().toString())) {
                        info_signCount.setText("0/26");
                    }
                    //字符串不为空
                    info_signCount.setText(info_etSign.getText().length() + "/26");
                    if (info_etSign.getText().length() == 26) {

                        showToast("签名在26字以内");
                    }
                }
            }
        });

        //对昵称字数限制进行监听
        info_tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Spaces only trigger a toast here, while save refuses them. The counter is recomputed
            // from the field on each change, so "abc" shows "3/16".
            @Override
            public void afterTextChanged(Editable s) {
                if (MyStringUtil.isBlank(s.toString())) {
                    info_nickNameCount.setText("0/16");
                }
                if (MyStringUtil.isNotBlank(s.toString())) {
                    if (s.toString().contains(" ")) {
                        showToast("昵称中不能包含空格");
                    }
                }
                info_nickNameCount.setText(info_tvName.getText().length() + "/16");
                if (info_tvName.getText().length() == 16) {
                    showToast("昵称在16字以内");
                }
            }
        });

        //跳转到【领域标签】界面
        info_gvLabel.setOnTouchListener(new View.OnTouchListener() {
            // Opens the label picker on ACTION_DOWN and returns false, so the grid still receives
            // the rest of the gesture. The same picker also opens from the info_llLabel row in
            // jump.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        map.put("list", labelList);
                        startActivityForResult(UserLabelActivity.class, map, 101);
                        break;
                }
                return false;
            }
        });

        //跳转到【专长标签】界面
        info_gvStock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        map.put("list", labelStockList);
                        startActivityForResult(BeGoodAtLabelActivity.class, map, 102);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * One handler for the save menu and the two tag rows. The rows pass the current selection
     * under "list" with request codes 101 and 102, which onActivityResult matches.
     */
    @Click(ids = {R.id.tv_menu1, R.id.info_llLabel, R.id.info_llStockBlock})
    void jump(View v) {
        switch (v.getId()) {
            case R.id.info_llStockBlock:
                map.put("list", labelStockList);
                startActivityForResult(BeGoodAtLabelActivity.class, map, 102);
                break;
            case R.id.info_llLabel:
                map.put("list", labelList);
                startActivityForResult(UserLabelActivity.class, map, 101);
                break;
            case R.id.tv_menu1:
                save();
                break;
        }
    }

    //【保存】数据
    private void save() {

        // The checks run in order, and each failure stops with a toast. The nickname is checked
        // for blank, spaces, the XSS test and filtered words. The signature and introduction then
        // get the XSS test, then the number and word checks.
        String nickname = info_tvName.getText().toString();
        if (MyStringUtil.isBlank(nickname)) {
            showToast("请输入昵称");
            return;
        }
        if (nickname.contains(" ")) {
            showToast("昵称中不能包含空格");
            return;
        }
        if (MyStringUtil.containXSS(nickname)) {
            showToast("昵称中包含敏感字符不等保存");
            return;
        }
        //过滤“昵称”
        String filterText = wordFilterUtil.filterText(nickname, '*').getBadWords();
        // getBadWords returns the words the filter matched, and a non-blank value is named in the
        // toast.
        if (MyStringUtil.isNotBlank(filterText)) {
            showToast("昵称中不能包含" + filterText);
            return;
        }

        if (MyStringUtil.containXSS(info_etSign.getText().toString())) {
            showToast("签名中包含敏感字符不能保存");
            return;
        }
        if (MyStringUtil.containXSS(info_etIntroduce.getText().toString())) {
            showToast("简介中包含敏感字符不能保存");
            return;
        }

        // The number and word checks on the signature and introduction run only when at least one
        // of the two is not blank. The number test rejects if either field fails, so a match in
        // the signature alone blocks the save.
        if (MyStringUtil.isNotBlank(info_etSign.getText().toString()) || MyStringUtil.isNotBlank(info_etIntroduce.getText().toString())) {

            if (WordFilterUtil.isNumber(info_etSign.getText().toString()) || WordFilterUtil.isNumber(info_etIntroduce.getText().toString())) {
                showToast("抱歉,签名和简介中不能包含qq号,请重新输入");
                return;
            }

            String s = wordFilter.filterText(info_etSign.getText().toString(), '*').getBadWords();
            if (MyStringUtil.isNotBlank(s)) {
                showToast("签名中不能包含" + s);
                return;
            }

            String s1 = wordFilter.filterText(info_etIntroduce.getText().toString(), '*').getBadWords();
            if (MyStringUtil.isNotBlank(s1)) {
                showToast("简介中不能包含" + s1);
                return;
            }
        }

        // A blank nickname has already returned above, so this branch is reached with a non-blank
        // name.
        if (MyStringUtil.isNotBlank(info_tvName.getText().toString())) {
            // Tags are taken only when the grid has child views; otherwise labels becomes null. An
            // empty labelList means no picker result arrived, so the profile tags in list are
            // copied in first.
            if (info_gvLabel.getChildCount() > 0) {
                //如果labelList为null或是长度为0,表示用户之前保存的标签，没有点进过该页面
                if (labelList.size() == 0 || labelList == null) {
                    labelList.addAll(list);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < labelList.size(); i++) {
                        sb.append(labelList.get(i)).append(",");
                    }
                    // Joins the tags with commas and cuts off the last one, so [a, b] builds
                    // "a,b," and keeps "a,b".
                    labels = sb.toString().substring(0, sb.toString().length() - 1);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < labelList.size(); i++) {
                        sb.append(labelList.get(i)).append(",");
                    }
                    labels = sb.toString().substring(0, sb.toString().length() - 1);
                }

            } else {
                labels = null;
            }

            // The stock grid follows the same rule, falling back to list2 and producing
            // stockLabels.
            if (info_gvStock.getChildCount() > 0) {
                //如果labelStockList为null或是长度为0,表示用户之前保存的标签，没有点进过该页面
                if (labelStockList.size() == 0 || labelStockList == null) {
                    labelStockList.addAll(list2);
                    //添加专长标签
                    StringBuilder sb2 = new StringBuilder();
                    for (int i = 0; i < labelStockList.size(); i++) {
                        sb2.append(labelStockList.get(i)).append(",");
                    }
                    stockLabels = sb2.toString().substring(0, sb2.toString().length() - 1);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < labelStockList.size(); i++) {
                        sb.append(labelStockList.get(i)).append(",");
                    }
                    stockLabels = sb.toString().substring(0, sb.toString().length() - 1);
                }

            } else {
                stockLabels = null;
            }
            // The loading dialog stays until a "user/save" event reaches handleSaveUserInfo. The
            // nickname is sent with spaces stripped by replaceSpace, and the other fields go as
            // typed.
            showMsgLoading("保存中...");
            //过滤空格
            String realName = MyStringUtil.replaceSpace(info_tvName.getText().toString());
            api.saveUserInfo(realName, info_etSign.getText().toString(), stockLabels, labels, info_etIntroduce.getText().toString());
        }
    }

    /**
     * 保存
     */
    @Subscriber(tag = "user/save")
    private void handleSaveUserInfo(Result result) {
        // Loading is stopped for any "user/save" event, but only one whose tag equals the hash
        // code of this activity's UserApi is acted on. On success, the field values and the tag
        // strings built in save are copied into UserInfo, and RESULT_OK is returned to the caller
        // before finishing.
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                //保存到本地缓存中
                userInfo.setUserSignInfo(info_etSign.getText().toString());
                userInfo.setUserLabel(labels);
                userInfo.setUserIntroduce(info_etIntroduce.getText().toString());
                userInfo.setUserStockBlock(stockLabels);
                userInfo.setUserNickname(info_tvName.getText().toString());
                showToast("修改成功!");
                //设置RESULT_OK
                setResult(RESULT_OK);
                finish();
            } else {
                warningUnknow(result,true,true);
            }
        }

    }

    /**
     * 获取权限信息
     *
     * @param result
     */
    @Subscriber(tag = "user/auth")
    private void getUserChatAuth(Result<Map<String, String>> result) {
        // Matches the response to accountApi in the same way. The flags change only on a
        // successful, non-empty content map, so a failed or empty response leaves them as they
        // were.
        stopLoading();
        if (accountApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                if (CommUtil.notEmpty(result.getContent())) {
                    Map<String, String> map = result.getContent();
                    String sign = map.get("sign");
                    // Each flag is true only when its value compares equal to "F".
                    noUseSign = MyStringUtil.isEqual("F", sign);

                    String realName = map.get("isRealName");
                    userIsRealName = MyStringUtil.isEqual("F", realName);
                }
            } else {
                warningUnknow(result,true,true);
            }
        }
    }

    //更换头像
    @Click(ids = R.id.info_ivAvatar)
    void alterAvatar(View v) {
        //检查写入权限
        checkPermission();
        //设置主题并显示提示框
        setTheme(R.style.ActionSheetStyleIOS7);
        // The ActionSheet opens straight after the permission check, without waiting for its
        // outcome. Item 0 starts the camera and item 1 the gallery.
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle(R.string.cancel);
        actionSheet.addItems("拍照", "从相册中获取");
        actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int item) {
                if (item == 0) {
                    doTakePhoto();
                } else if (item == 1) {
                    doPickPhotoFromGallery();
                }
            }
        });
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }


    /**
     * 拍照获取图片
     */
    private void doTakePhoto() {
        try {
            // The target path is stored as the avatar URL before the camera starts, because case
            // 11 in onActivityResult reads it back from UserInfo to find the photo.
            String path = StorageUtil.createFilePath(this, System.currentTimeMillis() + ".jpg");
            userInfo.setUserAvatarUrl(path);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri fileProviderUri;
            // From Android N, file URIs handed to another app raise FileUriExposedException, so a
            // FileProvider content URI is used. Older versions take the plain file URI.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                fileProviderUri = FileProvider.getUriForFile(this, "com.aldenex.fileprovider", new File(path));
            }else{
                fileProviderUri = Uri.fromFile(new File(path));
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderUri);
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("拍照失败");
        }
    }

    /**
     * 相册获取图片
     */
    private void doPickPhotoFromGallery() {
        try {
            // Any failure to start the picker is shown as a toast. The picked image comes back
            // under request code 12.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 12);
        } catch (Exception e) {
            showToast("打开相册失败");
        }
    }

    public void doCropPhoto(Uri uri) {
        try {
            // Asks the system crop activity for a square 160 by 160 JPEG. Two UserInfo fields
            // carry the result forward: the temp URI where the crop is written, read in case 13,
            // and the avatar path where the compressed copy is saved.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 160);
            intent.putExtra("outputY", 160);
            String path = StorageUtil.createFilePath(this, System.currentTimeMillis() + ".jpg");
            Uri tempUri = Uri.parse("file:///" + path);
            userInfo.setUserTempAvatarUrl(tempUri.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            userInfo.setUserAvatarUrl(path);
            startActivityForResult(intent, 13);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("裁剪图片失败");
        }
    }

    //权限申请结果（拍照时）
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 771 is examined, and only its first entry, because checkPermission asks for
        // one permission per request. A denial shows a toast and nothing else.
        if (requestCode == 771) {
            String writePermission = permissions[0];
            if (!writePermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("没有此权限,您将不能更换头像!");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes by request code: 11 and 12 lead to cropping, 13 to compressing and uploading, and
        // 101 and 102 to replacing a tag list.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 11:
                if (resultCode == RESULT_OK) {
                    //将拍照保存的图片的路径转换为Uri
                    Uri uri = getImageContentUri(new File(userInfo.getUserAvatarUrl()));
                    doCropPhoto(uri);
                }
                break;
            case 12:

                if (resultCode == RESULT_OK && null != data && null != data.getData()) {
                    doCropPhoto(data.getData());//裁剪图片
                }
                break;
            case 13:
                // Reads the cropped image from the temp URI, compresses it, writes it to the
                // avatar path and then starts the upload. A missing file is logged, and a null
                // decode skips the upload.
                Bitmap decodeFileStream = null;
                InputStream avatarStream = null;
                try {
                    avatarStream = getContentResolver().openInputStream(Uri.parse(userInfo.getUserTempAvatarUrl()));
                    decodeFileStream = BitmapFactory.decodeStream(avatarStream);
                    if (decodeFileStream != null) {
                        Bitmap compressImage = BitmapUtil.compressImage(decodeFileStream); //压缩图片
                        //将图片保存成.jpg格式
                        BitmapUtil.saveBitmap(compressImage, userInfo.getUserAvatarUrl(), null);
                        //对头像进行上传
                        upFileApi.upFile();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block recycles the decoded bitmap and closes the stream on every
                    // path, and skips either one that is still null after a failed open.
                    if (decodeFileStream != null) {
                        decodeFileStream.recycle();
                    }
                    if (avatarStream != null) {
                        try {
                            avatarStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case 101:
                if (resultCode == RESULT_OK) {
                    //领域标签
                    labelList.clear();
                    labelList.addAll(data.getStringArrayListExtra("labelList"));
                    havelabeladp = new ArrayAdapter<>(this, R.layout.item_label, labelList);
                    info_gvLabel.setAdapter(havelabeladp);
                    havelabeladp.notifyDataSetChanged();
                }
                break;

            case 102:
                if (resultCode == RESULT_OK) {
                    //专长标签
                    labelStockList.clear();
                    // The stock selection returns under "labelStockList" and is rebound to the
                    // stock grid with the item_stock layout.
                    labelStockList.addAll(data.getStringArrayListExtra("labelStockList"));
                    havelabeladp = new ArrayAdapter<>(this, R.layout.item_stock, labelStockList);
                    info_gvStock.setAdapter(havelabeladp);
                    havelabeladp.notifyDataSetChanged();
                }
                break;

        }

    }


    /**
     * Set in handleUpfile and read in changeNewHead, linking the upload to the profile update.
     */
    private String newHeadImg; //上传图像成功后服务器返回的 头像路径（不带域名部分）

    /**
     * 文件上传
     *
     * @param result
     */
    @Subscriber(tag = "https://www.upload.example/ws2/html/headImg/upload.json")
    private void handleUpfile(Result<String> result) {
        // The content is the uploaded image path. It is joined with the image head name from
        // CommonInfo and the "_100_100" suffix and sent to changeHeadImg. A blank content counts
        // as a failed upload.
        if (result.getTag() == upFileApi.hashCode()) {
            stopLoading();
            if (result.isSuccessed()) {
                if (MyStringUtil.isNotBlank(result.getContent())) {
                    newHeadImg = result.getContent();
                    String imgHeadName = CommonInfo.getInstance().getImgHeadName();
                    api.changeHeadImg(imgHeadName + newHeadImg + "_100_100"); //保存图像信息
                } else {
                    showToast("头像上传错误,请重试");
                }
            } else {
                warningUnknow(result,true,true);
            }
        }
    }

    /**
     * 更换新的头像
     * @param result
     */
    @Subscriber(tag = "user/changeHeadImg")
    private void changeNewHead(Result result) {
        // Matched against api like the save handler. On success, the same joined path, prefixed
        // with the app host, becomes both the stored avatar URL and the displayed image, but only
        // when newHeadImg is set.
        if (result.getTag() == api.hashCode()) {
            stopLoading();
            if (result.isSuccessed()) {
                //更换新头像
                if (MyStringUtil.isNotBlank(newHeadImg)) {
                    showToast("头像上传成功");
                    String imgHeadName = CommonInfo.getInstance().getImgHeadName();
                    userInfo.setUserAvatarUrl("https://app.example" + imgHeadName + newHeadImg + "_100_100");
                    info_ivAvatar.setImageURI("https://app.example" + imgHeadName + newHeadImg + "_100_100");
                }
            } else {
                warningUnknow(result,true,true);
            }
        }
    }


    //动态申请权限（拍照时）
    private void checkPermission() {
        // Runtime checks exist only from Android M, and below that nothing is requested. Storage
        // and camera are asked for in two separate requests, with codes 771 and 772.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //写入权限
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //相机权限
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);

            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions();中，这个int[] grantResults.根据请求时这两个参数各自的顺序，来返回相对应结果
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 771);
            }
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions();中，这个int[] grantResults.根据请求时这两个参数各自的顺序，来返回相对应结果
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 772);

            }
        }
    }


    @Click
    void back(View v) {
        // Delegates to the normal back handling.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in initView. Without it, the bus would keep a reference to this
        // activity and deliver events to it after destruction.
        EventBus.getDefault().unregister(this);

    }

    /**
     * 将创建的file转换为Uri
     *
     * @param imageFile
     * @return
     */
    public Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, an existing file is registered by inserting its path, and the
            // new row's URI is returned. A missing file gives null. The cursor is closed on both
            // branches.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}
