/*
 * A process-wide singleton over the "info" preference store that holds app-wide values: version
 * and install flags, guide and notice flags, the login name, a temporary token, time strings and a
 * search list. Each setter writes both its field and the preference key of the same name. Most
 * getters read the preference and fall back to the field when the key is absent, so stored values
 * win over in-memory ones and survive restarts. Four getters fall back to fixed literals instead,
 * and the search list is stored as one string through CommUtil.
 */
package com.aldenex.pojo;

import com.cc.helper.PreferencesHelper;
import com.aldenex.util.CommUtil;

import java.util.List;

/**
 * 通用信息，保存在本地配置中
 */
public class CommonInfo {
    /**
     * Created lazily by getInstance and held for the life of the process.
     */
    private static CommonInfo instance;
    /**
     * Every key below lives in the "info" store; the fields only supply getter fallbacks.
     */
    private PreferencesHelper helper = new PreferencesHelper("info");
    private List searchls;
    private String advertisement_pic;
    private String imgHeadName;

    private String serviceTime;
    private String phoneStartTime;
    private String osVer;
    private String newApkDownUrl;
    private String tempUri;
    //版本相关
    private int appVersionCode;
    private boolean haveNewVersion;
    private boolean installed;
    private boolean canFullScreen;
    /**
     * Starts true, so isStopReceive reports true until a value has been stored or set.
     */
    private boolean stopReceive = true;
    private boolean showFundDetailGuide;
    private boolean showIndexGuide;
    private boolean showGeniusGuide;
    private boolean showNotice;
    private boolean haveShow;
    private boolean showAplipayGuide;

    /**
     * This field is public, but reading it directly gives only the value set in this process;
     * getUserLoginName reads the stored value.
     */
    public String userLoginName = "";
    private String tempToken = "";

    private boolean clearDataBase = false;
    /**
     * Starts at -1, which getNoticeId returns while no id is stored or set.
     */
    private long noticeId = -1;
    private String noticeName = "";
    private boolean needReStart = false;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private CommonInfo() {
    }

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized CommonInfo getInstance() {
        if (instance == null) {
            instance = new CommonInfo();
        }
        return instance;
    }

    public String getOsVer() {
        // Same read pattern as the other getters: the stored key first, then the field. The field
        // is null until setOsVer runs in this process.
        return helper.get("osVer", osVer);
    }

    public void setOsVer(String osVer) {
        // The field is updated along with the store, so a later read still has this value as its
        // fallback if the key is absent.
        this.osVer = osVer;
        helper.put("osVer", osVer);
    }

    public boolean isHaveNewVersion() {
        // Returns the stored flag; with nothing stored, it returns the field, which is false
        // unless set earlier in this process.
        return helper.get("haveNewVersion", haveNewVersion);
    }

    public void setHaveNewVersion(boolean haveNewVersion) {
        this.haveNewVersion = haveNewVersion;
        helper.put("haveNewVersion", haveNewVersion);
    }

    public boolean isStopReceive() {
        return helper.get("stopReceive", stopReceive);
    }

    public void setStopReceive(boolean stopReceive) {
        this.stopReceive = stopReceive;
        helper.put("stopReceive", stopReceive);
    }

    public String getAdvertisement_pic() {
        // Falls back to a fixed single-comma string rather than the field.
        return helper.get("advertisement_pic", ",");
    }

    public void setAdvertisement_pic(String advertisement_pic) {
        this.advertisement_pic = advertisement_pic;
        helper.put("advertisement_pic", advertisement_pic);
    }

    public boolean isInstalled() {
        return helper.get("installed", installed);
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
        helper.put("installed", installed);
    }

    public boolean isCanFullScreen() {
        return helper.get("canFullScreen", canFullScreen);
    }

    public void setCanFullScreen(boolean canFullScreen) {
        this.canFullScreen = canFullScreen;
        helper.put("canFullScreen", canFullScreen);
    }

    public String getUserLoginName() {
        // Reads the persisted name, so it is available in a new process before any setter runs.
        return helper.get("userLoginName", userLoginName);
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
        helper.put("userLoginName", userLoginName);
    }

    public String getTempToken() {
        return helper.get("tempToken", tempToken);
    }

    public void setTempToken(String tempToken) {
        // Persisted like every other value here, so the token outlives the process until it is
        // overwritten.
        this.tempToken = tempToken;
        helper.put("tempToken", tempToken);
    }

    public String getImgHeadName() {
        return helper.get("imgHeadName", imgHeadName);
    }

    public void setImgHeadName(String imgHeadName) {
        this.imgHeadName = imgHeadName;
        helper.put("imgHeadName", imgHeadName);
    }

    public String getNewApkDownUrl() {
        return helper.get("newApkDownUrl", newApkDownUrl);
    }

    public void setNewApkDownUrl(String newApkDownUrl) {
        this.newApkDownUrl = newApkDownUrl;
        helper.put("newApkDownUrl", newApkDownUrl);
    }

    public boolean isShowFundDetailGuide() {
        return helper.get("showFundDetailGuide", showFundDetailGuide);
    }

    public void setShowFundDetailGuide(boolean showFundDetailGuide) {
        this.showFundDetailGuide = showFundDetailGuide;
        helper.put("showFundDetailGuide", showFundDetailGuide);
    }

    public boolean isHaveShow() {
        return helper.get("haveShow", haveShow);
    }

    public void setHaveShow(boolean haveShow) {
        this.haveShow = haveShow;
        helper.put("haveShow", haveShow);
    }

    public List getSearchls() {
        // Rebuilds the List from the stored string with CommUtil.String2List, the inverse of the
        // List2String call in setSearchls.
        return CommUtil.String2List(helper.get("searchls", ""));
    }

    public void setSearchls(List searchls) {
        this.searchls = searchls;
        // The list is flattened to one string before storing, so any list stored here must survive
        // the List2String and String2List round trip.
        helper.put("searchls", CommUtil.List2String(searchls));
    }

    public String getServiceTime() {
        // Falls back to a fixed literal, not the field, as does getPhoneStartTime.
        return helper.get("serviceTime", "");
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
        helper.put("serviceTime", serviceTime);
    }

    public String getPhoneStartTime() {
        return helper.get("phoneStartTime", "");
    }

    public void setPhoneStartTime(String phoneStartTime) {
        this.phoneStartTime = phoneStartTime;
        helper.put("phoneStartTime", phoneStartTime);
    }

    public boolean isShowIndexGuide() {
        return helper.get("showIndexGuide", showIndexGuide);
    }

    public void setShowIndexGuide(boolean showIndexGuide) {
        this.showIndexGuide = showIndexGuide;
        helper.put("showIndexGuide", showIndexGuide);
    }

    public boolean isShowGeniusGuide() {
        return helper.get("showGeniusGuide", showGeniusGuide);
    }

    public void setShowGeniusGuide(boolean showGeniusGuide) {
        this.showGeniusGuide = showGeniusGuide;
        helper.put("showGeniusGuide", showGeniusGuide);
    }

    public boolean isClearDataBase() {
        return helper.get("clearDataBase", clearDataBase);
    }

    public void setClearDataBase(boolean clearDataBase) {
        this.clearDataBase = clearDataBase;
        helper.put("clearDataBase", clearDataBase);
    }

    public boolean isShowNotice() {
        return helper.get("showNotice", showNotice);
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
        helper.put("showNotice", showNotice);
    }

    public long getNoticeId() {
        // Returns the stored id, or the field, which is -1 unless set in this process.
        return helper.get("noticeId", noticeId);
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
        helper.put("noticeId", noticeId);
    }

    public String getNoticeName() {
        return helper.get("noticeName", noticeName);
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
        helper.put("noticeName", noticeName);
    }

    public boolean isNeedReStart() {
        // Like the other flags, the value persists, so it is still set in the next process until
        // it is written false.
        return helper.get("needReStart", needReStart);
    }

    public void setNeedReStart(boolean needReStart) {
        this.needReStart = needReStart;
        helper.put("needReStart", needReStart);
    }

    public boolean isShowAplipayGuide() {
        return helper.get("showAplipayGuide", showAplipayGuide);
    }

    public void setShowAplipayGuide(boolean showAplipayGuide) {
        this.showAplipayGuide = showAplipayGuide;
        helper.put("showAplipayGuide", showAplipayGuide);
    }
}
