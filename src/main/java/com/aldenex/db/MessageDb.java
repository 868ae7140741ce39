/*
 * Stores chat messages in a private SQLite database file and reads them back a page at a time,
 * newest first. Each instance works on one table, named by the caller. Every public method first
 * creates that table if it is missing, so any method can be called first on a fresh database.
 * InsertMsg skips a message whose id is already stored. It reports that outcome through the shared
 * MessageInfo singleton, not a return value, so callers read the flag after each insert.
 */
package com.aldenex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldenex.pojo.MessageInfo;
import com.aldenex.vo.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class MessageDb {
    public static final String MSG_DBNAME = "rrjjchatmessage.db";
    public static boolean exist = false;
    private SQLiteDatabase db;
    private String tablename;
    private final MessageInfo messageInfo;


    /**
     * The database file is the same for every instance and only the table name differs, so two
     * instances given the same name read and write the same rows.
     */
    public MessageDb(Context context, String tablename) {
        db = context.openOrCreateDatabase(MSG_DBNAME,
                Context.MODE_PRIVATE, null);
        this.tablename = tablename;
        this.messageInfo = MessageInfo.getInstance();
    }


    // 消息不存在时插入数据
    public void InsertMsg(UserMessage.Message reciverMessage) {
        try {
            //判断数据库中是否已有该id的消息,如果有为true
            db.execSQL("CREATE table IF NOT EXISTS " + tablename + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,content,createtime,headimg,membernickname,memberid,id)");
            // The message id is joined straight into the query text; any row found means the
            // message was stored before, and no insert happens.
            Cursor cursor = db.rawQuery("select createtime from " + tablename + " where id =" + reciverMessage.getId(), null);
            if (cursor.moveToNext()) {
                messageInfo.setMessageExist(true);
            } else {
                messageInfo.setMessageExist(false);
                // Values are bound as arguments in array order, so the array must follow the
                // column list exactly.
                db.execSQL(
                        "insert into " + tablename + " (content,createtime,headimg,membernickname,memberid,id) values(?,?,?,?,?,?)",
                        new Object[]{reciverMessage.getMsg(),
                                reciverMessage.getCreateTime(),
                                reciverMessage.getHeadImg(),
                                reciverMessage.getMemberNickname(),
                                reciverMessage.getMemberId(),
                                reciverMessage.getId()});
            }
            cursor.close();

        } catch (Exception e) {
            // All failures are swallowed. On failure the flag is reset so it does not carry a
            // previous call's outcome.
            messageInfo.setMessageExist(false);
            e.printStackTrace();
        }
    }

    public List<UserMessage.Message> SelectMsg(int currentnumbers, int pagesize) {
        //表不存在则创建
        db.execSQL("CREATE table IF NOT EXISTS " + tablename + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,content,createtime,headimg,membernickname,memberid,id)");
        List<UserMessage.Message> msgList = new ArrayList<UserMessage.Message>();
        StringBuffer sb = null;
        //获得数据库中消息总数
        int nums = GetNums();
        // Paging uses SQLite's LIMIT offset,count with currentnumbers as the offset. Example: with
        // 30 stored rows, currentnumbers 20 and pagesize 10, the query is limit 20,10 and returns
        // the 21st to 30th rows by descending createtime. With 20 stored rows and currentnumbers
        // 20, the else branch builds limit 20,20, whose offset is past the last row, so the list
        // comes back empty.
        if (nums > currentnumbers) {
            sb = new StringBuffer(
                    "select * from " + tablename + " order by createtime DESC limit " + currentnumbers + "," + pagesize);
        } else {//否则传入当前的消息总数
            sb = new StringBuffer(
                    "select * from " + tablename + " order by createtime DESC limit " + currentnumbers + "," + nums);
        }
        Cursor cursor = db.rawQuery(sb.toString(), null);

        while (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            long createtime = cursor.getLong(cursor.getColumnIndex("createtime"));
            String headimg = cursor.getString((cursor.getColumnIndex("headimg")));
            String membernickname = cursor.getString((cursor.getColumnIndex("membernickname")));
            long memberid = cursor.getLong((cursor.getColumnIndex("memberid")));
            long id = cursor.getLong((cursor.getColumnIndex("id")));
            msgList.add(new UserMessage.Message(content, createtime, headimg, membernickname, memberid, id));
        }
        cursor.close();
        return msgList;
    }


    /**
     * 获得数据库中已有消息总数
     */
    public int GetNums() {
        //表不存在则创建
        db.execSQL("CREATE table IF NOT EXISTS " + tablename + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,content, createtime,headimg,membernickname,memberid,id)");
        // The count comes from loading every row and reading the cursor's size.
        Cursor cursor = db.rawQuery("select * from " + tablename, null);
        int nums = cursor.getCount();
        cursor.close();
        return nums;
    }

}
