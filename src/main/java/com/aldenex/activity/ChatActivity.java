/*
 * Runs a group chat screen for the chat room of the fund passed in the intent: it shows the room's
 * history, sends filtered messages and offers an emoji panel. Requests go through MessageApi and
 * AccountApi, and their results come back asynchronously to the @Subscriber methods below. Each of
 * those methods checks the api's hashCode tag or a numeric request flag before acting on a result.
 * Startup asks for the user's chat rights and the room's message count, and that count decides
 * whether history is loaded from the local database or the server. After the first database batch,
 * or at once when the room is empty, a 2-second poller fetches new messages. Rows live in one
 * LinkedList of maps shared with MyTalkAdapter: live messages are appended, history is prepended,
 * and isPull decides between auto-scrolling and an unread badge.
 */
package com.aldenex.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.FaceAdapter;
import com.aldenex.adapter.FacePageAdeapter;
import com.aldenex.adapter.MyTalkAdapter;
import com.aldenex.api.AccountApi;
import com.aldenex.api.MessageApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.constants.Constants;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.MessageInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.SoftKeyboardStateHelper;
import com.aldenex.util.WordFilterUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.view.CirclePageIndicator;
import com.aldenex.view.JazzyViewPager;
import com.aldenex.vo.Fund;
import com.aldenex.vo.Result;
import com.aldenex.vo.UserMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(R.layout.activity_chat)
public class ChatActivity extends MyBaseActivity {
	@ViewId PullToRefreshListView chartlistview;
	@ViewId EditText chartcontent;
	@ViewId TextView chartsend;
	@ViewId LinearLayout faceLinearLayout;
	@ViewId JazzyViewPager faceViewPager;
	@ViewId CirclePageIndicator chart_indicator;
	@ViewId TextView unread_num;
	/**
	 * Rows shown by the adapter, each a map with keys text, person, img, name, time and id; the
	 * adapter receives this same list, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<Map<String, Object>> data;
	@ViewId LinearLayout chat_main;
	private SoftKeyboardStateHelper softKeyboardStateHelper;
	private MyTalkAdapter ta;
	/**
	 * Set by showSoftInput and hideSoftInput.
	 */
	private boolean showInput;
	private boolean isFaceShow;
	/**
	 * Index of the emoji page now showing; it is updated by the indicator's page listener and used
	 * to turn a grid position into an index in the face map.
	 */
	private int currentPage = 0;
	/**
	 * Filtered text of the last message sent; getSendMesResult shows this value once the server
	 * confirms, so it must stay unchanged until then.
	 */
	private String mysay;
	private MessageApi api;
	/**
	 * Face keys taken from mFaceMap.keySet(); the grid click reads the image from
	 * mFaceMap.values() at the same index, so the two lists match only because both come from the
	 * same map in the same iteration order.
	 */
	private List<String> keys;
	private InputMethodManager imm;
	private UserInfo userInfo;
	private Fund fund;
	/**
	 * Count shown on the unread badge; it grows while the user is scrolled away from the bottom.
	 */
	private int newNums;
	/**
	 * True while the last row is not visible; then incoming messages raise the badge instead of
	 * scrolling, and getMessage skips a poll whose total equals the stored one.
	 */
	private boolean isPull;
	@ViewId TextView title_name;
	/**
	 * Grows by 10 after each database batch and is used to keep the list position when older rows
	 * are prepended.
	 */
	private int nums=0;
	private int datasize;
	/**
	 * Guards ReceiveMsg so the polling task is scheduled only once.
	 */
	private boolean flag;
	private MessageInfo messageInfo;
	/**
	 * Set when a pull-to-refresh asks the server for logs, so getMessageLogs loads the next local
	 * batch without the loading dialog.
	 */
	private boolean loadMore;
	private WordFilterUtil wordFilterUtil;//过滤敏感词汇
	private AccountApi accountApi;   //获取用户信息
	/**
	 * True when the auth result reports isRealName as "F"; sending then opens the real-name prompt
	 * instead.
	 */
	private boolean userIsRealName; // 用户是否未通过实名认证
	private boolean noUseChat;//是否属于禁言状态
	private String productid;
	@Override
	protected void initView() {
		// Registered before any request is made, because every result reaches this screen only
		// through the subscriber methods.
		EventBus.getDefault().register(this);
		accountApi = new AccountApi(this);
		data = new LinkedList<Map<String,Object>>();
		fund=(Fund)getIntent().getSerializableExtra("fund");
		//设置基金名称
		title_name.setTextSize(16);
		String title=null;
		if(fund!=null&&MyStringUtil.isNotBlank(fund.getName())){
			String name=fund.getName();
			// Names longer than 6 characters are cut, e.g. "ABCDEFGH" becomes "ABCDEF...的群聊".
			title=name.length()>6? name.substring(0,6)+"...的群聊":name+"的群聊";
		}
		title=title==null?"示例平台的群聊":title;
		title_name.setText(title);
		userInfo = UserInfo.getInstance();
		wordFilterUtil=new WordFilterUtil(ChatActivity.this,true);
		messageInfo=MessageInfo.getInstance();
		
		//设置聊天室id
		messageInfo.setProductid(fund.getId());
		long managerId=fund.getMemberId();
		productid = fund.getId()+"";
		// The api object's hashCode is what results carry as their tag, so subscribers can tell
		// this screen's replies from others.
		api = new MessageApi(productid,this);
		showLoading();
		//加载用户认证信息
		accountApi.getUserAuth();
		//加载聊天室总消息数
		api.getServiceMsgNum(productid,1997L);
		//设置表情面板高度
		((LinearLayout.LayoutParams)faceLinearLayout.getLayoutParams()).height=getSupportSoftInputHeight();
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// A single thread, so the polling runs in sequence; it is shut down in onDestroy.
		timepool=Executors.newScheduledThreadPool(1);
		Set<String> set = Constants.MESSAGE.mFaceMap.keySet();  
        keys=new ArrayList<String>();
        keys.addAll(set);
		// managerId is passed to the adapter together with the shared row list.
		ta=new MyTalkAdapter(data,managerId);
		chartlistview.setAdapter(ta);
		chartlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initData();
		initFacePage();
		softKeyboardStateHelper=new SoftKeyboardStateHelper(chat_main);
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            	// On keyboard open the list jumps to the newest row so it is not hidden behind the
            	// keyboard.
            	if(data.size()>2){
            		chartlistview.getRefreshableView().setSelection(data.size() - 1);
            	}
            }
            @Override
            public void onSoftKeyboardClosed() {
            }
        });
	}
	private ScheduledExecutorService timepool;
	private void ReceiveMsg(){
		// Starts at once and repeats 2 seconds after each run ends, off the UI thread; the results
		// arrive through getMessage with flag 1995.
		timepool.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// Polling only sends requests while CommonInfo's stop-receive flag is true, which
				// onActivityResult sets for request code 911.
				if(CommonInfo.getInstance().isStopReceive()){
					api.receiveMessage(productid,1995L);
				}
			}
		}, 0, 2, TimeUnit.SECONDS);
	}
	private void initData() {
		chartlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				if(faceLinearLayout.getVisibility() == View.VISIBLE){ 
					faceLinearLayout.setVisibility(View.GONE);
				}else{//不是表情面板可见
					// The whole softInputMode field is compared with 0, so if any adjust flag is
					// set the keyboard is left open.
					if(getWindow().getAttributes().softInputMode ==WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
						hideSoftInput(view);
					}
				}
			}
		});
		chartcontent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The send button is enabled only while the box holds text; sending also disables
				// it until the send result comes back.
				boolean flag = TextUtils.isEmpty(chartcontent.getText().toString());
				if(!flag){
					chartsend.setEnabled(true);
				}else{
					chartsend.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// 初始化下拉刷新列表
		chartlistview.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		chartlistview.getLoadingLayoutProxy().setPullLabel("下拉加载更多...");
		chartlistview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载...");
		chartlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				chartlistview.getLoadingLayoutProxy().setLastUpdatedLabel("上次加载时间:"+DateUtil2.formatDateTime(new Date(System.currentTimeMillis())));// 设置更新时间
				// Compares three counts: rows shown, rows stored in the local DB and the server
				// total. E.g. total 50, DB 30, shown 10: since 50 differs from 30, server logs are
				// fetched first; if the DB already held all 50, the next local batch is read
				// directly.
				int dbNums=api.db.GetNums();
				//聊天室总消息数
				long totalNum=messageInfo.getMessageTotalNum();
				if(data.size()<totalNum&&data.size()<=dbNums){
					if(messageInfo.getMessageTotalNum()!=dbNums){//表示全部记录还未加载完毕
						api.Messagelogs(productid, false,1996L);
						loadMore=true;
					}else{
						api.localDbMsg(false);
					}
				}else{
					// With nothing left to load, the refresh is ended after a 1-second delay with
					// a toast.
					chartlistview.postDelayed(new Runnable() {
						@Override
						public void run() {
							showToast("没有更多了");
							chartlistview.onRefreshComplete();
						}
					}, 1000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				
			}
		});
		chartlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
		   @Override  
		   public void onScrollStateChanged(AbsListView view, int scrollState) {
		   }  
		   @Override  
		   public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			   // Being at the last row clears the badge and turns auto-scroll back on; any other
			   // position makes new messages count as unread.
			   if(view.getLastVisiblePosition() == (totalItemCount-1)){
				   unread_num.setVisibility(View.GONE);
				   newNums=0;
				   isPull=false;
			   } else {
				   isPull = true;
			   }
		   }  
		});
		chartcontent.setOnTouchListener(new View.OnTouchListener() {
			// Counts every MotionEvent for the listener's lifetime, so only the second event
			// (usually the end of the first tap) opens the keyboard, and every other event just
			// hides the emoji panel.
			int touch_flag = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if(touch_flag==2){
					if(faceLinearLayout.getVisibility()==View.GONE){
						showSoftInput(v);
					}
				}else{
					faceLinearLayout.setVisibility(View.GONE);
				}
				// Returning false lets the EditText handle the touch too, so cursor placement
				// still works.
				return false;
			}
		});
	}
	@Click({ R.id.chartface, R.id.chartsend })void onclick(View v){
		switch(v.getId()){
		case R.id.chartface: //表情按钮点击事件
			// The keyboard is hidden first so it and the panel are not shown together.
			hideSoftInput(v);
			if (faceLinearLayout.getVisibility() == View.GONE) {
				// 防止与软键盘弹出冲突
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				faceLinearLayout.setVisibility(View.VISIBLE);
			}else{
				faceLinearLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.chartsend:   //发送消息
			//判断是否认证实名，否则弹出认证
			if(userIsRealName){
				showToRealMsg();
				return;
			}
			//判断账户是否属于禁言状态
			if(noUseChat){
				showAuthMsg("您已被禁止使用该功能！");
				return;
			}
			String content = chartcontent.getText().toString();
			if(ChatActivity.containsEmoji(content)){
				showToast("暂不支持该表情");
				return; 
			}
		    if(MyStringUtil.containXSS(content)){
        		showToast("包含敏感字符，不能发送");
                return;
        	}
		    // Filtered words are replaced with '*', so any '*' in the result, including one the
		    // user typed, blocks the message, as does text that isNumber accepts.
		    mysay=wordFilterUtil.filterText(content,'*').getFilteredContent().toString();
        	boolean ismun=WordFilterUtil.isNumber(mysay);
        	if(mysay.contains("*")||ismun){
        		showToast("包含敏感字符，不能发送");
        		return;
        	}
            api.sendMessage(productid, mysay);
			// Kept disabled until getSendMesResult re-enables it; clearing isPull makes the
			// confirmed message scroll into view.
			chartsend.setEnabled(false);
			isPull=false;
			break;
		}
	}
	/**过滤表情**/
	public static boolean containsEmoji(String source) {  
        int len = source.length();  
        for (int i = 0; i < len; i++) {   
             char codePoint = source.charAt(i);   
             if (!isEmojiCharacter(codePoint)) {   
                 return true;  
             }  
        }   
    	return false;  
    } 
	private static boolean isEmojiCharacter(char codePoint) {   
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||   
            (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||   
            ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)   
                && (codePoint <= 0x10FFFF));   
    }
	/**
	 * @param memberId 发言人ID
	 * @param chatcontent 聊天内容
	 * @param who 0自己 1为别人
	 * @param talkimg 发言人头像
	 * @param name 聊天名字
	 * @param time 消息发布时间
	 * @param type 聊天消息类型
	 */
	public void addContent(long memberId,String chatcontent,int who,String talkimg, String name, Long time, int type) {
		// The map keys are the ones the adapter reads; who is 0 for the user's own rows.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", chatcontent);
		map.put("person", who);
		map.put("img", talkimg);
		map.put("name", name);
		map.put("time", time);
		map.put("id", memberId);
		
		//得到最新对话
		if (type == 1991) {// 新订阅信息
			data.addLast(map);
			if(isPull){
				newNums++;
				unread_num.setVisibility(View.VISIBLE);
				unread_num.setText(newNums+"");
				chartlistview.getRefreshableView().setTranscriptMode(
						ListView.TRANSCRIPT_MODE_NORMAL);
				ta.notifyDataSetChanged();
				// The listener is set again for each unread message; a tap jumps to the current
				// last row.
				unread_num.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						chartlistview.getRefreshableView().setSelection(data.size() - 1);
					}
				});
			}else{
				unread_num.setVisibility(View.GONE);
				newNums=0;
				chartlistview.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				ta.notifyDataSetChanged();
				chartlistview.getRefreshableView().setSelection(data.size() - 1);
			}
		}
		
		//得到历史对话
		if (type == 1992) {// 更新群聊信息
			// History is prepended one row at a time, and selecting size minus nums keeps the view
			// near earlier rows; e.g. 25 rows with nums at 10 selects row 15.
			data.addFirst(map);
			chartlistview.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			ta.notifyDataSetChanged();
			chartlistview.getRefreshableView().setSelection(data.size() - nums);
		}
		// Every call, whichever type it has, ends a pull-to-refresh that is still running, so its
		// spinner stops once rows arrive.
		if (chartlistview.isRefreshing()) {
			chartlistview.onRefreshComplete();
		}
	}
	private void showSoftInput(View v){
        imm.showSoftInput(v, 0);
        showInput = true;
	}
	private void hideSoftInput(View v){
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		showInput = false;
	}
	private void initFacePage() {
		// 总页数
		List<View> mViews = new ArrayList<View>();
		// Three pages of 7 columns; each FaceAdapter gets its page index.
		for (int i = 0; i < 3; i++) {
			GridView gv = getGridView(i);
			mViews.add(gv);
		}
		FacePageAdeapter vpa = new FacePageAdeapter(mViews,faceViewPager);
		faceViewPager.setAdapter(vpa);
		faceViewPager.setCurrentItem(currentPage);
		chart_indicator.setViewPager(faceViewPager);
		vpa.notifyDataSetChanged();
		chart_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(5);
		gv.setVerticalSpacing(30);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(ChatActivity.this, i, 0));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//点到删除按钮
				if(position==20){
					int selection = chartcontent.getSelectionStart();
					String text = chartcontent.getText().toString();
					if (selection > 0) {
						String text2 = "]";
						// substring runs to the end of the text, so the whole bracketed token is
						// removed only when the cursor sits at the end right after ']' and the last
						// '[' comes after any ']' before it.
						if (text2.equals(text.substring(selection - 1)) && text.lastIndexOf("[") > text.lastIndexOf("]", selection - 2)) {
							int start = text.lastIndexOf("[");
							int end = selection;
							chartcontent.getText().delete(start, end);
							return;
						}
						// Otherwise one char before the cursor is removed; with the cursor at 0
						// nothing happens.
						chartcontent.getText().delete(selection - 1, selection);
					}
				//根据表情在Constrant里面是否存在绑定一个SpanString添加到输入框内
				}else{
					//根据position位置取得图片
					int position_s = currentPage * 20 + position;
					//不大于44时有效果
					if(position_s<=44){
						Bitmap bitmap = BitmapFactory
								.decodeResource(
										ChatActivity.this.getResources(),
										(Integer) Constants.MESSAGE.mFaceMap
												.values().toArray()[position_s]);
						if (bitmap != null) {
							int size = 40;
							int rawHeight = bitmap.getHeight();
							int rawWidth = bitmap.getWidth();
							//求出缩放后的bitmap
							Matrix matrix = new Matrix();
							// Scales the face to 40 by 40 pixels whatever its source size.
							matrix.postScale((float) size / rawWidth,(float) size / rawHeight);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,rawHeight, matrix, true);
							// 将bitmap绑定到span上面
							ImageSpan span = new ImageSpan(ChatActivity.this,bitmap);
							String key = keys.get(position_s);
							SpannableString ss = new SpannableString(key);
							int start = key.indexOf('[');
							int end = key.indexOf(']') + 1;
							// 将span替换占位值
							ss.setSpan(span, start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							//添加到输入框后
							chartcontent.append(ss);
						} else {
							String str = chartcontent.getText().toString();
							int index = chartcontent.getSelectionStart();
							StringBuilder sb = new StringBuilder(str);
							// Without a bitmap the key text is inserted at the cursor, and the
							// cursor moves to just after it.
							sb.insert(index, keys.get(position_s));
							chartcontent.setText(sb.toString());
							chartcontent.setSelection(keys.get(position_s).length() + index);
						}
					}
				}
			}
		});
		return gv;
	}
	private int getSupportSoftInputHeight() {
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// The distance from the bottom of the visible frame to the bottom of the root view.
		int screenHeight = getWindow().getDecorView().getRootView().getHeight()-r.bottom;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// On API 18 and up the navigation bar height is subtracted so that it is not counted.
			screenHeight = screenHeight- getSoftButtonsBarHeight();
		}
		return screenHeight;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getSoftButtonsBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		// getRealMetrics includes system bars while getMetrics does not, so the difference is the
		// soft button bar; e.g. 1920 real against 1794 usable gives 126.
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight)
			return realHeight - usableHeight;
		return 0;
	}
	//订阅接收器，群聊接收所有人消息
	@Subscriber(tag = "PATH_USER_RECEIVE_OTHER_SEND_MESSAGE")
	private void getMessage(Result<UserMessage> result){
		stopLoading();
		// A result is dropped only when both the tag and the flag differ, so any result with flag
		// 1995 is accepted.
		if(api.hashCode()!=result.getTag()&&result.getFlag()!=1995L){
			//不是本页面的数据请求
			return;
		}
		if(result.getStatus()==200){
			UserMessage user = result.getContent();
			List<UserMessage.Message> msgList = user.getList();
			//判断当前消息总数是否和远程服务器消息总数相同
			if(isPull&&messageInfo.getMessageTotalNum()==user.getTotalNum()){
				return; 
			}
			messageInfo.setMessageTotalNum(user.getTotalNum());
			//判断本地是否有新增消息
			if(messageInfo.isMessageExist()){
				return;
			}
			long memberId;
			// Messages from others are appended in list order; the loop stops at the first message
			// from the user, whose own sends are already shown by getSendMesResult.
			for (final UserMessage.Message message:msgList) {
				memberId = message.getMemberId();
				//非本人发送的消息
				if(memberId != userInfo.getUserId()){
					addContent(memberId,message.getMsg(), 1, message.getHeadImg(), message.getMemberNickname(), message.getCreateTime(),1991);
				}else{
					break;
				}
			}
		}else{
			warningUnknow(result, true, true);
		}
	}
	@Subscriber(tag = "PATH_USER_RECEIVEMESSAGE_LOGS")
	private void getMessageLogs(Result<List<UserMessage.Message>> result) {
		stopLoading();
		if(api.hashCode()!=result.getTag()&&result.getFlag()!=1996L){
			//不是本页面的数据请求
			return;
		}
		if(result.getStatus()==200){
			// After the first server fetch the initial local batch loads with the loading dialog;
			// after a pull-to-refresh the next batch loads quietly.
			if(!loadMore){
				showLoading();
				api.localDbMsg(true);
			}else{
				api.localDbMsg(false);
			}
			if(chartlistview.isRefreshing())
				chartlistview.onRefreshComplete();
		}else{
			warningUnknow(result, true, true);
		}
	}
	//订阅接收器，长按昵称后在输入框中@该用户
	@Subscriber(tag = "LONG_CLICK_NAME")
	private void setMangerName(String name) {
		String msg = chartcontent.getText().toString();
		// "@name" is added at the end of the text, wherever the cursor is.
		chartcontent.setText(msg+"@"+name);
	}
	@Subscriber(tag = "PATH_SERVICE_MESSAGES_NUM")
	private void getMessageNum(Result<Long> result){
		stopLoading();
		if(api.hashCode()!=result.getTag()&&result.getFlag()!=1997L){
			//不是本页面的数据请求
			return;
		}
		if(result.getStatus()==200){
			Long messageNum=result.getContent();
			// An empty room has no history to load, so polling starts here; otherwise it starts
			// after the first DB batch in getMessageFromDb.
			if(messageNum==0){
				showToast("这个聊天室还没有说过一句话");
	            //调用订阅模式接收会员发送的消息ReceiveMsg
				if(!flag)
				{
					ReceiveMsg();
					
					flag=true;
				}		
			}else if(messageNum==messageInfo.getMessageTotalNum()){
				if(messageNum==0){
					showToast("这个聊天室还没有说过一句话");
				}
				//加载上次保存过的历史消息(数据库加载)
				showLoading();
				// The server total matches the stored one, so the local database is read directly.
				api.localDbMsg(true);
			}else{
				// The total changed, so the new value is stored and logs are fetched;
				// getMessageLogs then loads from the database.
				messageInfo.setMessageTotalNum(messageNum);
				showLoading();
				api.Messagelogs(productid, true,1996L);
			}
		}else{
			warningUnknow(result, true, true);
		}
	}
	//用户聊天权限订阅接收后处理数据
	@Subscriber(tag = "user/auth")
	private void getUserChatAuth(Result<Map<String,String>> result){
		stopLoading();
		if(accountApi.hashCode()!=result.getTag()){
			//不是本页面的数据请求
			return;
		}
		if(result.isSuccessed()){
			if(CommUtil.notEmpty(result.getContent())){
				Map<String,String> resultMap=result.getContent();
				String Auth=resultMap.get("chat");
				// Each flag becomes true only when its value is "F"; an empty content map leaves
				// both flags unchanged.
				userIsRealName=MyStringUtil.isEqual("F", resultMap.get("isRealName"));
				noUseChat= MyStringUtil.isEqual("F", Auth);
			}
		}else{
			warningUnknow(result, true, true);
		}
	}
	//历史聊天
	@Subscriber(tag = "PATH_MESSAGES_FROM_DB")
	private void getMessageFromDb(Result<List<UserMessage.Message>> results) {
		stopLoading();
		List<UserMessage.Message> list = results.getContent();
		datasize=list.size();
		long memberId;
		// Each item is prepended, so items end up in reverse of list order, and the last item in
		// the list ends up at the top.
		for (final UserMessage.Message item : list) {
			memberId=item.getMemberId();
			if (memberId == userInfo.getUserId()) {
				addContent(memberId,item.getMsg(), 0, null, null, item.getCreateTime(),1992);
			}else{
				addContent(memberId,item.getMsg(), 1, item.getHeadImg(), item.getMemberNickname(), item.getCreateTime(),1992);
			}
		}
		// Grows after the batch, so the selection in addContent uses the count from earlier
		// batches.
		nums+=10;
		if(!flag){
			ReceiveMsg();
			flag=true;
		}
	}
	@Subscriber(tag = "chat/send")
	private void getSendMesResult(Result result) {
		// Re-enabled before the tag check, so a result from any sender unlocks the button.
		chartsend.setEnabled(true);
		stopLoading();
		if(api.hashCode()!=result.getTag()){
			// 不是本页面的数据请求
			return;
		}
		if (result.getStatus() == 200) {
			// Rounds the current time to the nearest second in milliseconds; the cast applies
			// before the multiply, e.g. 1234567 ms gives 1235.067, then 1235, then 1235000.
			long time=(long) (System.currentTimeMillis() / 1000.0 + 0.5)*1000;
			addContent(userInfo.getUserId(), mysay, 0, null, null, time,1991);
			chartcontent.setText("");
		} else {
			warningUnknow(result, true, true);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is the only place that turns polling on: ReceiveMsg sends requests only while this
		// flag is true.
		if(resultCode==RESULT_OK&&requestCode==911){
			CommonInfo.getInstance().setStopReceive(true);
		}
	}
	@Click void back(View v){
		onBackPressed();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Stops the polling task; without this the 2-second requests would keep running after the
		// screen closes.
		timepool.shutdown();
		super.onDestroy();
	}
	/**
	 * 判断软件盘是否在显示
	 */
	private boolean isSoftShowing() {  
	    //获取当前屏幕的实际高度  
	    int screenHeight = getWindow().getDecorView().getHeight();  
	    //获取屏幕的可见区域高度  
	    Rect rect = new Rect();  
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
	    int heightDifference = screenHeight - rect.bottom;   
	    // Any gap between the decor view height and the visible frame bottom counts as the
	    // keyboard showing.
	    return heightDifference !=0;  
	}  
}
