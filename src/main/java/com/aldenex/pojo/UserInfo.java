/*
 * Holds the signed-in user's profile, bank details, permission flags and asset figures in one
 * shared instance, with the values kept in a key-value store opened under the name "user_info".
 * Every setter except setUserPassword first assigns its field and then writes the same value under
 * a key spelled like the field name. Each getter reads that key back. Numeric and boolean getters
 * fall back to the in-memory field when the key is absent, while String and list getters fall back
 * to a literal such as "", "0.00" or "0". The login password is held only in the field, and
 * clearUserInfo empties the store and resets the fallback fields together, so getters then return
 * their defaults.
 */
package com.aldenex.pojo;

import com.cc.helper.PreferencesHelper;
import com.aldenex.util.CommUtil;

import java.util.List;

/********************************************************
 *                                                      *
 *      desc:  登陆用户信息                              *
 *                                                      *
 ********************************************************/
public class UserInfo {
    //***用户基本信息
    private String username;                    //用户账号
    private String userNickname;                //用户昵称
    private String userPassword;                //用户登陆密码
    private String userWithdrawPwd;             //用户提现密码
    private String userRealname;                //用户真实姓名
    private String userIdno;                    //用户身份证号
    private String userBankCard;                //用户银行卡号
    private long userBankCardId;                //用户银行卡Id
    private String userBankName;                //用户银行名称
    private int userBankIcon;                   //用户银行图标
    private String userBankMobile;              //用户银行预留手机号
    private String userMobile;                  //用户绑定手机号
    private String userToken;                   //用户令牌
    private long userId;                        //用户Id
    private String userCode;                    //用户邀请码
    private String userAvatarUrl;               //用户头像url
    private String userTempAvatarUrl;           //用户临时头像存储
    private String userIntroduce;               //用户简介
    private String userBalance;                 //用户余额
    private List localTags;                     //用户本地标签
    private List localLable;                     //用户本地标记
    private String userSignInfo;                //用户签到信息
    private boolean userLogined;                //用户是否登陆
    private long userLoginedTime;               //用户登陆时间
    private int loginType;                      //用户登录类型
    private String openId;                      //用户第三方登录Id
    //***用户资产信息
    private float userMoney1;                   //用户金额1
    private String userMoney2;                  //用户金额2
    private String userTradeNetValue;           //用户交易资产
    private float userInvestNetValue;           //用户投资资产
    private float userFundValue;                //用户基金金值
    private float userOriginalValue;            //用户原始金值
    private String userTotalNetValue;           //用户资产金值
    //***锁定方式1
    private float userLockMoney1;               //用户锁定金额1
    private float userLockMoney2;               //用户锁定金额2

    private String userLabel;                   //用户标签
    private String userStockBlock;              //用户板块

    private String userAuthChat;                //聊天权限
    private String userAuthDeposit;             //充值权限
    private String userAuthInvest;              //投资权限
    private String userAuthTrade;               //交易权限
    private String userAuthWithdraw;            //提现权限
    private String userAuthPromote;             //推广管理
    private String userAuthProduct;             //产品权限
    private String userAuthSign;                //签到权限
    private String userAuthWithhold;            //代扣权限
    private String userAuthReal;                //实名认证与非
    private String minPay;                      //用户认购的最小金额
    private String maxPay;                      //用户认购的最大金额
    private String minWithdraw;                 //用户赎回的最小金额

    /**
     * Backing store for every getter but getUserPassword. The fields below it in use only serve as
     * fallbacks.
     */
    private PreferencesHelper helper;           //存储类
    /**
     * Starts as true from the constructor and is set back to true by clearUserInfo, so
     * isShowAssets returns true until setShowAssets(false) has written the key.
     */
    private boolean showAssets;                 //是否显示收益

    // 单例实例
    private static final UserInfo usetInfo = new UserInfo();

    /**
     * The constructor is private, so the single static instance is the only one; creating the
     * store here means every getter has a store to read before any setter runs.
     */
    private UserInfo(){
        this.helper = new PreferencesHelper("user_info");
        this.showAssets = true;
    }

    /**
     * Returns the instance built when the class loads; all callers share its fields and store, so
     * a setter called anywhere is seen by every later getter.
     */
    public static UserInfo getInstance() {
        return usetInfo;
    }

    /**
     * In a fresh instance the field is 0, so a missing key yields 0; after setLoginType the stored
     * value wins over the field.
     */
    public int getLoginType() {
        return helper.get("loginType", loginType);
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
        helper.put("loginType", loginType);
    }

    /**
     * Falls back to "" rather than to the openId field, so the returned value always comes from
     * the store when a key exists, and is "" otherwise.
     */
    public String getOpenId() {
        return helper.get("openId", "");
    }

    public void setOpenId(String openId) {
        this.openId = openId;
        helper.put("openId", openId);
    }

    /**
     * The time is whatever the caller passed in; nothing here computes it. After clearUserInfo
     * both the key and the field fallback give 0.
     */
    public long getUserLoginedTime() {
        return helper.get("userLoginedTime", userLoginedTime);
    }

    public void setUserLoginedTime(long userLoginedTime) {
        this.userLoginedTime = userLoginedTime;
        helper.put("userLoginedTime", userLoginedTime);
    }

    /**
     * With no stored key this returns the field, which starts false and is reset to false by
     * clearUserInfo, so a cleared or fresh store reads as logged out.
     */
    public boolean isUserLogined() {
        return helper.get("userLogined", userLogined);
    }

    public void setUserLogined(boolean userLogined) {
        this.userLogined = userLogined;
        helper.put("userLogined", userLogined);
    }

    public boolean isShowAssets() {
        return helper.get("showAssets", showAssets);
    }

    public void setShowAssets(boolean showAssets) {
        this.showAssets = showAssets;
        helper.put("showAssets", showAssets);
    }

    public String getUserAvatarUrl() {
        return helper.get("userAvatarUrl", "");
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
        helper.put("userAvatarUrl", userAvatarUrl);
    }

    /**
     * The balance is kept as text and returned exactly as stored; with no key it is "0.00", unlike
     * the "" default used by the profile strings.
     */
    public String getUserBalance() {
        return helper.get("userBalance", "0.00");
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
        helper.put("userBalance", userBalance);
    }

    public String getUserBankCard() {
        return helper.get("userBankCard", "");
    }

    public void setUserBankCard(String userBankCard) {
        this.userBankCard = userBankCard;
        helper.put("userBankCard", userBankCard);
    }

    /**
     * Example: setUserBankCardId(42) writes 42 under "userBankCardId" and this returns 42; after
     * clearUserInfo the key is gone and the field is 0, so this returns 0.
     */
    public long getUserBankCardId() {
        return helper.get("userBankCardId", userBankCardId);
    }

    public void setUserBankCardId(long userBankCardId) {
        this.userBankCardId = userBankCardId;
        helper.put("userBankCardId", userBankCardId);
    }

    /**
     * The icon is an int kept as given; its meaning is set by whoever calls setUserBankIcon, and 0
     * is returned when nothing is stored.
     */
    public int getUserBankIcon() {
        return helper.get("userBankIcon", userBankIcon);
    }

    public void setUserBankIcon(int userBankIcon) {
        this.userBankIcon = userBankIcon;
        helper.put("userBankIcon", userBankIcon);
    }

    public String getUserBankMobile() {
        return helper.get("userBankMobile", "");
    }

    public void setUserBankMobile(String userBankMobile) {
        this.userBankMobile = userBankMobile;
        helper.put("userBankMobile", userBankMobile);
    }

    public String getUserBankName() {
        return helper.get("userBankName", "");
    }

    public void setUserBankName(String userBankName) {
        this.userBankName = userBankName;
        helper.put("userBankName", userBankName);
    }

    public String getUserCode() {
        return helper.get("userCode", "");
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
        helper.put("userCode", userCode);
    }

    /**
     * Stored and read as a float, so amounts carry float precision; for example 0.1f is held as
     * the nearest float, not as exact decimal text.
     */
    public float getUserFundValue() {
        return helper.get("userFundValue", userFundValue);
    }

    public void setUserFundValue(float userFundValue) {
        this.userFundValue = userFundValue;
        helper.put("userFundValue", userFundValue);
    }

    /**
     * Falls back to the field, so resetting userId in clearUserInfo is what makes this return 0
     * rather than the previous account's id after a clear.
     */
    public long getUserId() {
        return helper.get("userId", userId);
    }

    public void setUserId(long userId) {
        this.userId = userId;
        helper.put("userId", userId);
    }

    public String getUserIdno() {
        return helper.get("userIdno", "");
    }

    public void setUserIdno(String userIdno) {
        this.userIdno = userIdno;
        helper.put("userIdno", userIdno);
    }

    public String getUserIntroduce() {
        return helper.get("userIntroduce", "");
    }

    public void setUserIntroduce(String userIntroduce) {
        this.userIntroduce = userIntroduce;
        helper.put("userIntroduce", userIntroduce);
    }

    public float getUserInvestNetValue() {
        return helper.get("userInvestNetValue", userInvestNetValue);
    }

    public void setUserInvestNetValue(float userInvestNetValue) {
        this.userInvestNetValue = userInvestNetValue;
        helper.put("userInvestNetValue", userInvestNetValue);
    }

    public String getUserLabel() {
        return helper.get("userLabel", "");
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
        helper.put("userLabel", userLabel);
    }

    public String getUserMobile() {
        return helper.get("userMobile", "");
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
        helper.put("userMobile", userMobile);
    }

    public String getUsername() {
        return helper.get("username", "");
    }

    public void setUsername(String username) {
        this.username = username;
        helper.put("username", username);
    }

    public String getUserNickname() {
        return helper.get("userNickname", "");
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
        helper.put("userNickname", userNickname);
    }

    public float getUserOriginalValue() {
        return helper.get("userOriginalValue", userOriginalValue);
    }

    public void setUserOriginalValue(float userOriginalValue) {
        this.userOriginalValue = userOriginalValue;
        helper.put("userOriginalValue", userOriginalValue);
    }

    /** The login password is kept in memory only; setting it removes any stored copy. */
    public String getUserPassword() {
        return userPassword;
    }

    /**
     * The key "userPassword" is removed on every call, even when the argument is null, so after
     * this call the store holds no entry under that key and the value lives only in the field.
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
        helper.remove("userPassword");
    }

    public String getUserRealname() {
        return helper.get("userRealname", "");
    }

    public void setUserRealname(String userRealname) {
        this.userRealname = userRealname;
        helper.put("userRealname", userRealname);
    }

    public String getUserSignInfo() {
        return helper.get("userSignInfo", "");
    }

    public void setUserSignInfo(String userSignInfo) {
        this.userSignInfo = userSignInfo;
        helper.put("userSignInfo", userSignInfo);
    }

    public String getUserStockBlock() {
        return helper.get("userStockBlock", "");
    }

    public void setUserStockBlock(String userStockBlock) {
        this.userStockBlock = userStockBlock;
        helper.put("userStockBlock", userStockBlock);
    }

    public String getUserToken() {
        return helper.get("userToken", "");
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        helper.put("userToken", userToken);
    }

    /**
     * Like the other text amounts, this defaults to "0.00" when no value has been stored.
     */
    public String getUserTotalNetValue() {
        return helper.get("userTotalNetValue", "0.00");
    }

    public void setUserTotalNetValue(String userTotalNetValue) {
        this.userTotalNetValue = userTotalNetValue;
        helper.put("userTotalNetValue", userTotalNetValue);
    }

    /**
     * Unlike the login password, this value is written to the store by its setter and read back
     * from it, with "" when absent.
     */
    public String getUserWithdrawPwd() {
        return helper.get("userWithdrawPwd", "");
    }

    public void setUserWithdrawPwd(String userWithdrawPwd) {
        this.userWithdrawPwd = userWithdrawPwd;
        helper.put("userWithdrawPwd", userWithdrawPwd);
    }

    /**
     * The temporary avatar is stored under its own key, separate from userAvatarUrl; setting one
     * leaves the other unchanged.
     */
    public String getUserTempAvatarUrl() {
        return helper.get("userTempAvatarUrl", "");
    }

    public void setUserTempAvatarUrl(String userTempAvatarUrl) {
        this.userTempAvatarUrl = userTempAvatarUrl;
        helper.put("userTempAvatarUrl", userTempAvatarUrl);
    }

    /**
     * Only the "user_info" store is cleared, and the fields that getters pass as their fallback
     * (loginType, userId, userLogined, showAssets, the float amounts) are reset to their initial
     * values, as is the password kept in memory. Other String getters return their literal
     * defaults.
     */
    public void clearUserInfo(){
        // The store name is passed to clear; afterwards each getter whose key is removed falls
        // back to its field or literal default.
        helper.clear("user_info");
        this.userPassword = null;
        this.userLogined = false;
        this.userLoginedTime = 0;
        // These resets must accompany the store clear, because numeric getters return the field
        // when the key is missing; without them getUserId would keep returning the last id set in
        // memory.
        this.userId = 0;
        this.loginType = 0;
        this.userBankCardId = 0;
        this.userBankIcon = 0;
        // Reset to true, not false, to match the constructor, so a cleared state shows assets by
        // default.
        this.showAssets = true;
        this.userMoney1 = 0;
        this.userFundValue = 0;
        this.userInvestNetValue = 0;
        this.userOriginalValue = 0;
        this.userLockMoney1 = 0;
        this.userLockMoney2 = 0;
    }

    /**
     * The stored string is converted by String2List on every call, and "" is passed in when no key
     * exists; edits made to the returned list are not written back unless the list is given to
     * setLocalTags.
     */
    public List getLocalTags() {
        return CommUtil.String2List(helper.get("localTags", ""));
    }

    /**
     * The list is turned into one string by List2String before storing, so only what that
     * conversion keeps is read back by getLocalTags.
     */
    public void setLocalTags(List localTags) {
        this.localTags = localTags;
        helper.put("localTags", CommUtil.List2String(localTags));
    }

    /**
     * Works like getLocalTags but under the key "localLable"; the two lists are stored
     * independently.
     */
    public List getLocalLable() {
        return CommUtil.String2List(helper.get("localLable", ""));
    }

    public void setLocalLable(List localLable) {
        this.localLable = localLable;
        helper.put("localLable", CommUtil.List2String(localLable));
    }

    /**
     * Falls back to the field, which starts at 0 and is reset to 0 by clearUserInfo.
     */
    public float getUserMoney1() {
        return helper.get("userMoney1", userMoney1);
    }

    public void setUserMoney1(float userMoney1) {
        this.userMoney1 = userMoney1;
        helper.put("userMoney1", userMoney1);
    }

    /**
     * Unlike userMoney1, this amount is text and falls back to "0.00", not to its field.
     */
    public String getUserMoney2() {
        return helper.get("userMoney2", "0.00");
    }

    public void setUserMoney2(String userMoney2) {
        this.userMoney2 = userMoney2;
        helper.put("userMoney2", userMoney2);
    }

    /**
     * Also text with a "0.00" default; the value is not parsed or checked here.
     */
    public String getUserTradeNetValue() {
        return helper.get("userTradeNetValue", "0.00");
    }

    public void setUserTradeNetValue(String userTradeNetValue) {
        this.userTradeNetValue = userTradeNetValue;
        helper.put("userTradeNetValue", userTradeNetValue);
    }

    /**
     * The two locked amounts are separate float keys; each falls back to its own field, 0 after
     * clearUserInfo.
     */
    public float getUserLockMoney1() {
        return helper.get("userLockMoney1", userLockMoney1);
    }

    public void setUserLockMoney1(float userLockMoney1) {
        this.userLockMoney1 = userLockMoney1;
        helper.put("userLockMoney1", userLockMoney1);
    }

    public float getUserLockMoney2() {
        return helper.get("userLockMoney2", userLockMoney2);
    }

    public void setUserLockMoney2(float userLockMoney2) {
        this.userLockMoney2 = userLockMoney2;
        helper.put("userLockMoney2", userLockMoney2);
    }

    /**
     * Each permission getter falls back to "", so a permission never set reads as an empty string
     * rather than null when the key is absent.
     */
    public String getUserAuthChat() {
        return helper.get("userAuthChat", "");
    }

    public void setUserAuthChat(String userAuthChat) {
        this.userAuthChat = userAuthChat;
        helper.put("userAuthChat", userAuthChat);
    }

    public String getUserAuthDeposit() {
        return helper.get("userAuthDeposit", "");
    }

    public void setUserAuthDeposit(String userAuthDeposit) {
        this.userAuthDeposit = userAuthDeposit;
        helper.put("userAuthDeposit", userAuthDeposit);
    }

    public String getUserAuthInvest() {
        return helper.get("userAuthInvest", "");
    }

    public void setUserAuthInvest(String userAuthInvest) {
        this.userAuthInvest = userAuthInvest;
        helper.put("userAuthInvest", userAuthInvest);
    }

    public String getUserAuthTrade() {
        return helper.get("userAuthTrade", "");
    }

    public void setUserAuthTrade(String userAuthTrade) {
        this.userAuthTrade = userAuthTrade;
        helper.put("userAuthTrade", userAuthTrade);
    }

    public String getUserAuthWithdraw() {
        return helper.get("userAuthWithdraw", "");
    }

    public void setUserAuthWithdraw(String userAuthWithdraw) {
        this.userAuthWithdraw = userAuthWithdraw;
        helper.put("userAuthWithdraw", userAuthWithdraw);
    }

    public String getUserAuthPromote() {
        return helper.get("userAuthPromote", "");
    }

    public void setUserAuthPromote(String userAuthPromote) {
        this.userAuthPromote = userAuthPromote;
        helper.put("userAuthPromote", userAuthPromote);
    }

    public String getUserAuthProduct() {
        return helper.get("userAuthProduct", "");
    }

    public void setUserAuthProduct(String userAuthProduct) {
        this.userAuthProduct = userAuthProduct;
        helper.put("userAuthProduct", userAuthProduct);
    }

    public String getUserAuthSign() {
        return helper.get("userAuthSign", "");
    }

    public void setUserAuthSign(String userAuthSign) {
        this.userAuthSign = userAuthSign;
        helper.put("userAuthSign", userAuthSign);
    }

    public String getUserAuthWithhold() {
        return helper.get("userAuthWithhold", "");
    }

    public void setUserAuthWithhold(String userAuthWithhold) {
        this.userAuthWithhold = userAuthWithhold;
        helper.put("userAuthWithhold", userAuthWithhold);
    }

    /**
     * Kept as text like the other permission values; any check on its content is left to the
     * caller.
     */
    public String getUserAuthReal() {
        return helper.get("userAuthReal", "");
    }

    public void setUserAuthReal(String userAuthReal) {
        this.userAuthReal = userAuthReal;
        helper.put("userAuthReal", userAuthReal);
    }

    /**
     * Defaults to "0" rather than "", so a caller parsing the limit gets zero when no minimum has
     * been stored.
     */
    public String getMinPay() {
        return helper.get("minPay", "0");
    }

    public void setMinPay(String minPay) {
        this.minPay = minPay;
        helper.put("minPay", minPay);
    }

    /**
     * Same "0" default as minPay; with neither stored, both limits read as "0".
     */
    public String getMaxPay() {
        return helper.get("maxPay", "0");
    }

    public void setMaxPay(String maxPay) {
        this.maxPay = maxPay;
        helper.put("maxPay", maxPay);
    }

    /**
     * The minimum redemption amount also defaults to "0" and is stored exactly as the caller
     * passes it.
     */
    public String getMinWithdraw() {
        return helper.get("minWithdraw", "0");
    }

    public void setMinWithdraw(String minWithdraw) {
        this.minWithdraw = minWithdraw;
        helper.put("minWithdraw", minWithdraw);
    }
}
