/*
 * Binds a chat list whose rows are string-keyed maps, choosing between two layouts from each row's
 * "person" value: 0 builds an own-message row from the signed-in user's profile, and 1 builds
 * another participant's row from the map's "img", "name" and "id" entries. Both kinds show a send
 * time cut to the clock part for today's messages, and message text with bracketed face tokens
 * swapped for inline images. Rows whose id equals the manager id given at construction get a badge
 * and red text, and a long press on another participant's avatar posts that name on the default
 * EventBus under LONG_CLICK_NAME.
 */
package com.aldenex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybetor.app.R;
import com.aldenex.constants.Constants;
import com.aldenex.pojo.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

public class MyTalkAdapter extends BaseAdapter {
    /**
     * EventBus tag under which the long-pressed participant's name is posted; a subscriber must
     * use the same tag to receive it.
     */
    public static final String LONG_CLICK_NAME = "LONG_CLICK_NAME";
    /**
     * Matches a bracketed run of non-space characters; the lazy quantifier makes adjacent tokens
     * such as "[a][b]" match separately as "[a]" and "[b]".
     */
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");
    private List<Map<String, Object>> data;
    /**
     * Compared with each other-participant row's "id" to mark the manager; the constructor always
     * overwrites the -1 default.
     */
    private long managerId = -1;
    /**
     * Taken from the parent on each getView call; the face conversion reads it to load bitmaps, so
     * that conversion only works after getView has run.
     */
    private Context con;

    public MyTalkAdapter(List<Map<String, Object>> data, long id) {
        this.data = data;
        //跟团主id
        this.managerId = id;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the "person" values 0 and 1 so the list only hands back a recycled view for a
        // row of the same layout.
        return 2;//返回全能自定义布局的种类数据
    }

    @Override
    public int getItemViewType(int position) {
        // The "person" entry must be an Integer holding 0 or 1; it picks both the layout and the
        // holder type stored as the view's tag.
        return (int) data.get(position).get("person");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHondlerme hm = null;
        ViewHondlerother ho = null;
        con = parent.getContext();
        // 获得适配器中指定索引对应的数据类型
        int type = (int) data.get(position).get("person");
        // A recycled convertView comes from a row of the same view type, so the tag cast below
        // matches the holder created for that type.
        if (convertView == null) {
            // 用不同的视图加载器填充数据
            switch (type) {
                case 0:
                    convertView = View.inflate(parent.getContext(), R.layout.talkme, null);
                    hm = new ViewHondlerme();
                    hm.iconme = convertView.findViewById(R.id.talk_image_me);
                    hm.contentme = convertView.findViewById(R.id.talk_content_me);
                    hm.charttimeme = convertView.findViewById(R.id.charttime);
                    hm.meName = convertView.findViewById(R.id.talk_name_me);
                    convertView.setTag(hm);
                    break;
                case 1:
                    convertView = View.inflate(parent.getContext(), R.layout.talkother, null);
                    ho = new ViewHondlerother();
                    ho.iconother = convertView.findViewById(R.id.talk_image_other);
                    ho.contentother = convertView.findViewById(R.id.talk_content_other);
                    ho.othername = convertView.findViewById(R.id.talk_othername);
                    ho.charttimeother = convertView.findViewById(R.id.charttime);
                    ho.ismanager = convertView.findViewById(R.id.talk_isManager);
                    ho.ismanager.setVisibility(View.GONE);
                    convertView.setTag(ho);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    hm = (ViewHondlerme) convertView.getTag();
                    break;
                case 1:
                    ho = (ViewHondlerother) convertView.getTag();
                    break;
            }
        }
        // 设置控件所要显示的内容
        long currentTimes = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTimes);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The first ten characters of the formatted current time are its yyyy-MM-dd part, used to
        // test whether a message is from today.
        String cur = time.format(cal.getTime()).substring(0, 10);
        String format = null;
        long timestamp = (long) data.get(position).get("time");
        cal.clear();
        cal.setTimeInMillis(timestamp);
        format = time.format(cal.getTime());
        // 当天的消息只显示时间部分
        if (format.contains(cur)) {
            format = format.substring(10, format.length());
        }
        switch (type) {
            case 0:
                hm.charttimeme.setText(format);
                hm.meName.setText(UserInfo.getInstance().getUserNickname());
                if (UserInfo.getInstance().getUserAvatarUrl() != null) {
                    String me = UserInfo.getInstance().getUserAvatarUrl();
                    // Any avatar value containing "http" is used as a full URL; anything else is
                    // treated as a path and appended to the fixed avatar host, and a null avatar
                    // falls back to the default head image.
                    if (me.contains("https") || me.contains("http")) {
                        hm.iconme.setImageURI(me);
                    } else {
                        hm.iconme.setImageURI("https://www.avatars.example" + me);
                    }
                } else {
                    hm.iconme.setImageURI("https://www.avatars.example/web/resources/web/images/headImage/default.jpg");
                }
                hm.contentme.setText(convertNormalStringToSpannableString(data.get(position).get("text").toString()), TextView.BufferType.SPANNABLE);
                break;
            case 1:
                ho.charttimeother.setText(format);
                if (data.get(position).get("img") != null) {
                    String other = (String) data.get(position).get("img");
                    if (other.contains("https") || other.contains("http")) {
                        ho.iconother.setImageURI( data.get(position).get("img").toString());
                    } else {
                        ho.iconother.setImageURI("https://www.avatars.example" + data.get(position).get("img").toString());
                    }
                } else {
                    ho.iconother.setImageURI("https://www.avatars.example/web/resources/web/images/headImage/default.jpg");
                }
                final String nameStr = data.get(position).get("name").toString();
                // The listener is set on every bind so a recycled avatar posts the current row's
                // name; returning false leaves the long click unconsumed.
                ho.iconother.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        EventBus.getDefault().post(nameStr, LONG_CLICK_NAME);
                        return false;
                    }
                });

                // The "id" entry's text must parse as a long. Both branches set the badge and
                // colors because a recycled view may still carry a manager row's styling.
                if (Long.parseLong(data.get(position).get("id").toString()) == managerId) {
                    ho.ismanager.setVisibility(View.VISIBLE);
                    ho.othername.setTextColor(Color.RED);
                    ho.contentother.setTextColor(Color.RED);
                } else {
                    ho.ismanager.setVisibility(View.GONE);
                    ho.othername.setTextColor(Color.BLACK);
                    ho.contentother.setTextColor(Color.GRAY);
                }

                ho.othername.setText(data.get(position).get("name").toString());
                ho.contentother.setText(convertNormalStringToSpannableString(data.get(position).get("text").toString()), TextView.BufferType.SPANNABLE);
                break;
        }
        return convertView;
    }

    static class ViewHondlerme {
        public SimpleDraweeView iconme;
        public TextView contentme;
        public TextView charttimeme;
        public TextView meName;
    }

    static class ViewHondlerother {
        public SimpleDraweeView iconother;
        public TextView contentother;
        public TextView charttimeother;
        public TextView othername;
        public TextView ismanager;
    }

    /**
     * Builds a SpannableString in which each bracketed token found in Constants.MESSAGE.mFaceMap
     * is covered by an ImageSpan of its drawable; unknown tokens stay as plain text.
     */
    private CharSequence convertNormalStringToSpannableString(String message) {
        String hackTxt;
        if (message.startsWith("[") && message.endsWith("]")) {
            // A message that is exactly one bracketed run gets a trailing space, so the last token
            // does not end the text.
            hackTxt = message + " ";
        } else {
            hackTxt = message;
        }
        SpannableString value = SpannableString.valueOf(hackTxt);


        Matcher matcher = EMOTION_URL.matcher(value);
        while (matcher.find()) {
            String token = matcher.group(0);
            int start = matcher.start();
            int end = matcher.end();
            // Only matches shorter than eight characters, brackets included, are looked up:
            // "[smile]" is seven long and is checked, while "[laughing]" is ten and stays as text.
            if (end - start < 8) {
                if (Constants.MESSAGE.mFaceMap.containsKey(token)) {
                    int res = Constants.MESSAGE.mFaceMap.get(token);
                    // The bitmap is decoded on every call; a resource that fails to decode leaves
                    // the token as text.
                    Bitmap bitmap = BitmapFactory.decodeResource(con.getResources(), res);
                    if (bitmap != null) {
                        ImageSpan imageSpan = new ImageSpan(con, bitmap, ImageSpan.ALIGN_BASELINE);
                        value.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return value;
    }
}
