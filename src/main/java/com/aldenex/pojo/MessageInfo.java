/*
 * Per-product message state kept in the "myMessage" preference store through one shared singleton:
 * load and existence flags, a receive flag, the last message text and two counts. Keys are the
 * field name plus productid, so setProductid must come first. For example, with productid 3,
 * setNewaddNum writes the key "newaddNum3". productid is held only in memory and starts at 0.
 * Getters fall back to their fields, except getLastMessage, which uses a fixed literal.
 */
package com.aldenex.pojo;

import com.cc.helper.PreferencesHelper;

/**
 * 产品私信
 */

public class MessageInfo {
    private static MessageInfo instance;
    private PreferencesHelper helper = new PreferencesHelper("myMessage");
    /**
     * Chooses the key suffix for every accessor; it is not persisted.
     */
    private long productid;

    private boolean alreadyLoad;
    private boolean messageExist;
    private boolean beginReceive;
    private String lastMessage;
    private long messageTotalNum;
    private int newaddNum;

    private MessageInfo() {

    }

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized MessageInfo getInstance() {
        if (instance == null) {
            instance = new MessageInfo();
        }
        return instance;
    }

    public String getLastMessage() {
        // Falls back to a fixed literal rather than the field.
        return helper.get("lastMessage" + getProductid(), "");
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
        helper.put("lastMessage" + getProductid(), lastMessage);
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public boolean isAlreadyLoad() {
        return helper.get("alreadyLoad" + getProductid(), alreadyLoad);
    }

    public void setAlreadyLoad(boolean alreadyLoad) {
        this.alreadyLoad = alreadyLoad;
        helper.put("alreadyLoad" + getProductid(), alreadyLoad);
    }

    public boolean isMessageExist() {
        return helper.get("messageExist" + getProductid(), messageExist);
    }

    public void setMessageExist(boolean messageExist) {
        this.messageExist = messageExist;
        helper.put("messageExist" + getProductid(), messageExist);
    }

    public boolean isBeginReceive() {
        return helper.get("beginReceive" + getProductid(), beginReceive);
    }

    public void setBeginReceive(boolean beginReceive) {
        this.beginReceive = beginReceive;
        helper.put("beginReceive" + getProductid(), beginReceive);
    }

    public long getMessageTotalNum() {
        // Returns the stored count for the current product, or the field when nothing is stored
        // under that key.
        return helper.get("messageTotalNum" + getProductid(), messageTotalNum);
    }

    public void setMessageTotalNum(long messageTotalNum) {
        this.messageTotalNum = messageTotalNum;
        helper.put("messageTotalNum" + getProductid(), messageTotalNum);
    }

    public int getNewaddNum() {
        return helper.get("newaddNum" + getProductid(), newaddNum);
    }

    public void setNewaddNum(int newaddNum) {
        this.newaddNum = newaddNum;
        helper.put("newaddNum" + getProductid(), newaddNum);
    }
}
