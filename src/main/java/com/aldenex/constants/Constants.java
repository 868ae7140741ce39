/*
 * Groups app-wide constants in nested interfaces whose fields are implicitly public static final:
 * message codes with an emoji token map, bill-type icons and category keys, and bank icon and
 * limit tables. Each map and list is filled by double-brace initialisation, an anonymous subclass
 * with an instance initializer, when its interface is first initialised. The objects are ordinary
 * mutable collections, so any caller can change the shared contents. The three bank tables cover
 * the same 16 banks, keyed either by Chinese bank name or by bank code.
 */
package com.aldenex.constants;

import com.sybetor.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface Constants {

    interface MESSAGE {

        int TYPE_ME = 0;
        int TYPE_OTHER = 1;

        int FACENUM_PAGE = 3;
        int FACENUM = 20;

        int CAT_SEND = 1991;
        int CAT_HISTORY = 1992;

        /**
         * RECEIVE_* codes are long while the CAT_* codes above are int; all six values differ from
         * one another.
         */
        long RECEIVE_SEND = 1995;
        long RECEIVE_HISTORY = 1996;
        long RECEIVE_NUMS = 1997;
        long RECEIVE_NUMS_FUNDDETAIL = 1998;

        //定义常用的emojo表情
        Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>() {{
            // A LinkedHashMap keeps insertion order, so iterating yields the 44 tokens in drawable
            // order f000 to f043 and a token's position equals its drawable index; adding new
            // faces at the end keeps existing positions stable.
            put("[啊]", R.mipmap.f000);
            put("[爱你]", R.mipmap.f001);
            put("[鄙视]", R.mipmap.f002);
            put("[不高兴]", R.mipmap.f003);
            put("[彩虹]", R.mipmap.f004);
            put("[茶杯]", R.mipmap.f005);
            put("[大汗]", R.mipmap.f006);
            put("[大哭]", R.mipmap.f007);
            put("[灯]", R.mipmap.f008);
            put("[乖]", R.mipmap.f009);
            put("[哈哈]", R.mipmap.f010);
            put("[汗]", R.mipmap.f011);
            put("[呵呵]", R.mipmap.f012);
            put("[黑线]", R.mipmap.f013);
            put("[呼]", R.mipmap.f014);
            put("[滑稽]", R.mipmap.f015);
            put("[挤眼]", R.mipmap.f016);
            put("[惊讶]", R.mipmap.f017);
            put("[开心]", R.mipmap.f018);
            put("[酷]", R.mipmap.f019);
            put("[困]", R.mipmap.f020);
            put("[冷]", R.mipmap.f021);
            put("[礼物]", R.mipmap.f022);
            put("[玫瑰]", R.mipmap.f023);
            put("[喷]", R.mipmap.f024);
            put("[气愤]", R.mipmap.f025);
            put("[钱]", R.mipmap.f026);
            put("[钱币]", R.mipmap.f027);
            put("[强]", R.mipmap.f028);
            put("[弱]", R.mipmap.f029);
            put("[色]", R.mipmap.f030);
            put("[生气]", R.mipmap.f031);
            put("[太开心]", R.mipmap.f032);
            put("[吐]", R.mipmap.f033);
            put("[吐舌]", R.mipmap.f034);
            put("[委屈]", R.mipmap.f035);
            put("[吓尿]", R.mipmap.f036);
            put("[笑眼]", R.mipmap.f037);
            put("[耶]", R.mipmap.f038);
            put("[咦]", R.mipmap.f039);
            put("[疑问]", R.mipmap.f040);
            put("[真棒]", R.mipmap.f041);
            put("[音符]", R.mipmap.f042);
            put("[阴脸]", R.mipmap.f043);
        }};
    }

    //账单类型图标
    interface BILL {
        /**
         * HashMap has no order; keys mix numeric strings with names, and "4" and "5" share one
         * icon. get on an unknown key returns null, which throws NullPointerException if unboxed
         * into an int.
         */
        Map<String, Integer> ICON_MAP = new HashMap<String, Integer>() {{
            put("0", R.mipmap.icon_invests);
            put("1", R.mipmap.icon_disinvestments);
            put("2", R.mipmap.icon_recharges);
            put("3", R.mipmap.icon_withdraws);
            put("4", R.mipmap.icon_yongjin);
            put("5", R.mipmap.icon_yongjin);
            put("SALE_COMMISSION", R.mipmap.icon_reward);
            put("TRANSFER", R.mipmap.icon_transfers);
            put("REBATE", R.mipmap.icon_fans);
            put("GIVE_STOCK", R.mipmap.icon_equity);
        }};
        /**
         * Holds "0" to "3" in that order, each also a key of ICON_MAP.
         */
        List<String> CAT_List = new ArrayList<String>() {{
            add("0");
            add("1");
            add("2");
            add("3");
        }};
    }

    interface BANKS {

        /**
         * Keyed by the full Chinese bank name, which must match exactly, for example "工商银行" for
         * R.mipmap.icbc.
         */
        Map<String, Integer> ICON_Map = new HashMap<String, Integer>() {{
            put("工商银行", R.mipmap.icbc);
            put("农业银行", R.mipmap.abc);
            put("建设银行", R.mipmap.ccb);
            put("交通银行", R.mipmap.comm);
            put("招商银行", R.mipmap.cmb);
            put("中国银行", R.mipmap.bocsh);
            put("邮政储蓄银行", R.mipmap.postgc);
            put("民生银行", R.mipmap.cmbc);
            put("中信银行", R.mipmap.cncb);
            put("平安银行", R.mipmap.pingan);
            put("光大银行", R.mipmap.ceb);
            put("兴业银行", R.mipmap.cib);
            put("浦发银行", R.mipmap.spdb);
            put("上海银行", R.mipmap.shb);
            put("华夏银行", R.mipmap.hxb);
            put("广发银行", R.mipmap.gdb);
        }};

        /**
         * Same 16 drawables keyed by bank code, pairing one-to-one with ICON_Map, so "ICBC" and
         * "工商银行" both give R.mipmap.icbc.
         */
        Map<String, Integer> ICON_Map2 = new HashMap<String, Integer>() {{
            put("ICBC", R.mipmap.icbc);
            put("ABC", R.mipmap.abc);
            put("CCB", R.mipmap.ccb);
            put("BCOM", R.mipmap.comm);
            put("CMB", R.mipmap.cmb);
            put("BOC", R.mipmap.bocsh);
            put("PSBC", R.mipmap.postgc);
            put("CMBC", R.mipmap.cmbc);
            put("CITIC", R.mipmap.cncb);
            put("PAB", R.mipmap.pingan);
            put("CEB", R.mipmap.ceb);
            put("CIB", R.mipmap.cib);
            put("SPDB", R.mipmap.spdb);
            put("SHB", R.mipmap.shb);
            put("HXB", R.mipmap.hxb);
            put("GDB", R.mipmap.gdb);
        }};

        /**
         * Display text of per-transaction and per-day limits for the same 16 names as ICON_Map;
         * for example "5万/笔 20万/日" reads 50,000 per transaction and 200,000 per day.
         */
        Map<String, String> limit = new HashMap<String, String>() {{
            put("工商银行", "100万/笔 100万/日");
            put("农业银行", "100万/笔 500万/日");
            put("建设银行", "50万/笔 50万/日");
            put("交通银行", "5000/笔 100万/日");
            put("招商银行", "200万/笔 200万/日");
            put("中国银行", "5万/笔 20万/日");
            put("邮政储蓄银行", "100万/笔 100万/日");
            put("民生银行", "50万/笔 50万/日");
            put("中信银行", "100万/笔 100万/日");
            put("平安银行", "5万/笔 5万/日");
            put("光大银行", "50万/笔 50万/日");
            put("兴业银行", "40万/笔 100万/日");
            put("浦发银行", "500/笔 无限额/日");
            put("上海银行", "10万/笔 100万/日");
            put("广发银行", "100万/笔 100万/日");
            put("华夏银行", "5000/笔 10万/日");
        }};

    }

}
