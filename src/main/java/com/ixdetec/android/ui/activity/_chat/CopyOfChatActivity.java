/*
 * Screen for one chat session, built in code from a status line, a message list backed by
 * ChatAdapter, and a tap bar that sends a voice message. The session arrives as a serialized
 * ChatSessionItem under "DATA_SESSION". Its type decides which database-change receivers are
 * registered and whether the single or group tables are read. Each reload, on resume and on each
 * database-change callback, reads the session's recent messages into the adapter and scrolls to
 * the bottom. The send methods write the outgoing message to a local table with status 0 and then
 * hand it to the network layer, whose callbacks update that row's status or upload progress.
 */
package com.ixdetec.android.ui.activity._chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.jcore.entities.chat.ChatMsgItem;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.im.ImManager;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.GroupChatSqlManager;
import com.ixdetec.jcore.manager.db.SessionSqlManager;
import com.ixdetec.jcore.manager.db.SingleChatSqlManager;
import com.ixdetec.jcore.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CopyOfChatActivity extends AbsBaseTitleActivity {

	private static final String TAG = "ChatActivity";
	private TextView txtInfo;
	private ChatSessionItem mSessionItem;
	private SESSION_TYPE chatType;
	
	private LinearLayout layoutContent;
	private ListView mChatContent;
	private View txtSend;
	private ChatAdapter mChatAdapter ;
	
	/**
	 * Launch entry point; ChatSessionItem must be Serializable so that putExtra here pairs with
	 * getSerializableExtra in initIntentDatas.
	 */
	public static void start(Context context,ChatSessionItem item){
		Intent intent = new Intent(context, CopyOfChatActivity.class);
		intent.putExtra("DATA_SESSION", item);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so chatType and the receiver flags are set before the base
		// class's onCreate runs; initViews later needs chatType to build the adapter.
		initIntentDatas();
		super.onCreate(savedInstanceState);
		
		layoutContent = new LinearLayout(getContext());
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		setContentView(layoutContent);

		initViews();
	}

	private void initViews() {
		txtInfo = new TextView(getContext());
		layoutContent.addView(txtInfo);
		
		// Zero height with weight 1 makes the list take all the vertical space left between the
		// status text and the send bar.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		mChatContent = new ListView(getContext());
		layoutContent.addView(mChatContent,lp);
		mChatAdapter = new ChatAdapter(getContext(),chatType);
		mChatContent.setAdapter(mChatAdapter);
		
		
		txtSend = new View(getContext());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UITools.XH(90));
		layoutContent.addView(txtSend,llp);
		
		// A tap sends the fixed voice file for the current session type; session types other than
		// SINGLE and GROUP do nothing.
		txtSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chatType == SESSION_TYPE.SINGLE){
					sendSingleVoiceMsg();
				}else if(chatType == SESSION_TYPE.GROUP){
					sendGroupVoiceMsg();
				}
			}
		});
	}
	
	private void initIntentDatas() {
		// Throws NullPointerException if the activity was started without a DATA_SESSION extra,
		// because the item is dereferenced right away.
		mSessionItem = (ChatSessionItem) this.getIntent().getSerializableExtra("DATA_SESSION");
		chatType = mSessionItem.getSessionItemType();
		switch (chatType) {
		case SINGLE:
			// The flags are bit values OR-ed into one call, which registers both the logout
			// receiver and the single-chat database receiver.
			addRecevierState(RECEVIER_SATE_USER_LOGOUT | RECEVIER_SATE_DB_SINGLE);
			break;
		case GROUP:
			addRecevierState(RECEVIER_SATE_USER_LOGOUT | RECEVIER_SATE_DB_GROUP);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so messages stored while the screen was hidden appear.
		if(chatType==SESSION_TYPE.SINGLE){
			onRcDbSingle();
		}else if(chatType==SESSION_TYPE.GROUP){
			onRcDbGroup();
		}
	}

	@Override
	protected void onRcUserLogout(Intent intent) {
		
	}
	
	int count = 0 ;
	/**
	 * Called on resume and on single-chat database changes; count shows on screen how many reloads
	 * have happened.
	 */
	@Override
	protected void onRcDbSingle() {
		count ++ ;
		txtInfo.setText("刷新了:"+count+"次");
		Logger.i(TAG, "--->UN 单聊数据库发生改变！");
		// Reads local messages between the current user and the session peer, passing 15 as the
		// last argument, the same value the group reload uses. setItems then replaces the whole
		// list instead of merging it.
		List<ChatMsgItem> chatItems = SingleChatSqlManager.getLocalTextMessages(getContext(),UserInfoManager.getInstance().getId(),mSessionItem.getSessionId(),15);
		mChatAdapter.setItems(chatItems);
		Logger.i(TAG, "--->UN 单聊数据更新完成，插入条数:"+chatItems.size());
		// Scrolls toward the last row so the newest loaded message comes into view.
		mChatContent.smoothScrollToPosition(mChatAdapter.getCount()-1);
	}
	
	@Override
	protected void onRcDbGroup() {
		count ++ ;
		txtInfo.setText("刷新了:"+count+"次");
		Logger.i(TAG, "--->UN 群聊数据库发生改变！");
		// Group rows are looked up by session id only, without the user id that the single reload
		// passes.
		List<ChatMsgItem> chatItems = GroupChatSqlManager.getLocalGroupMsgList(getContext(),mSessionItem.getSessionId(),15);
		mChatAdapter.setItems(chatItems);
		Logger.i(TAG, "--->UN 群聊数据更新完成，插入条数:"+chatItems.size());
		mChatContent.smoothScrollToPosition(mChatAdapter.getCount()-1);
	}
	
	/**
	 * Builds a text message from the current user to the session peer. Its body is the current
	 * time, so the text is a stamp such as "05-14:03:09", and data_len is that string's length,
	 * 11.
	 */
	private void sendSingleTxtMsg() {
		/**1.text-sender**/
		final TextMessage txt = new TextMessage();
		Logger.i("--->id :"+UserInfoManager.getInstance().getId());
		txt.setSender_id(UserInfoManager.getInstance().getId());
		txt.setSender_name(UserInfoManager.getInstance().getName());
		txt.setReceiver_id(mSessionItem.getSessionId());
		txt.setReceiver_name(mSessionItem.getSessionName());
		txt.setReceiver_name_len(mSessionItem.getSessionName().length());
		SimpleDateFormat format = new SimpleDateFormat("dd-HH:mm:ss");
		String send = format.format(new Date(System.currentTimeMillis()));
		txt.setData_len(send.length());
		txt.setData(send);
		// Status updates are keyed by this message's id, which matches the row inserted below: 2
		// on success, 8 on failure.
		txt.setMessageCallBack(new SocketMessage.MessageCallBack() {
			@Override
			public void onSendSuccess() {
				Logger.i("--->UN text message 发送成功！");
				SingleChatSqlManager.updateChatMsgSendStatus(getContext(),txt.getMessage_id().toString(),2);
			}

			@Override
			public void onSendError() {
				Logger.e("--->UN text message 发送失败！");
				SingleChatSqlManager.updateChatMsgSendStatus(getContext(),txt.getMessage_id().toString(),8);
			}

			@Override
			public void onProgress(long total, long now) {
			}
		});
		/**2.本地添加line**/
		// 本地添加一条消息；
		SingleChatSqlManager.insertTextMessage(getContext(),txt,0);
		/**3.本地添加chatsession**/
		ChatSessionItem item = new ChatSessionItem();
		// Session-list row for this message, stamped with the server time and this message's id
		// and text.
		item.setSessionItemType(SESSION_TYPE.SINGLE);
		item.setLastMsgTime(SyncTimeManager.getServerTime());
		item.setLastMsgData(txt.getData());
		item.setLastMsgId(txt.getMessage_id().toString());
		// When the sender is the current user, as set above, the peer's receiver id and name
		// become both the session id and the last sender.
		if(txt.getSender_id()==UserInfoManager.getInstance().getId()){
			item.setSessionId(txt.getReceiver_id());
			item.setSessionName(txt.getReceiver_name());
			item.setLastSenderId(txt.getReceiver_id());
			item.setLastSednerName(txt.getReceiver_name());
		}else{
			item.setSessionId(txt.getSender_id());
			item.setSessionName(txt.getSender_name());
			item.setLastSenderId(txt.getSender_id());
			item.setLastSednerName(txt.getSender_name());
		}
		// Both local rows are written before the send call below, so the callback's status update
		// has a row to match.
		SessionSqlManager.insertMessage(getContext(),item);
		/**4.发送给服务器消息**/
		ImManager.getInstance().sendTextMessage(txt);
	}

	private void sendGroupTxtMsg(){
		// Same flow as the single text send, but the message id and a parent id are random UUIDs
		// set here, and the type is 1.
		GroupTextMessage msg = new GroupTextMessage();
		SimpleDateFormat format = new SimpleDateFormat("dd-HH:mm:ss");
		String send = format.format(new Date(System.currentTimeMillis()));
		msg.setData(send);
		msg.setGroup_id(mSessionItem.getSessionId());
		msg.setMessage_id(UUID.randomUUID());
		msg.setParent_id(UUID.randomUUID());
		msg.setType(1);

		msg.setSender_id(UserInfoManager.getInstance().getId());
		msg.setSender_name(UserInfoManager.getInstance().getName());
		// Unlike the single send, these status updates pass the group id instead of the message
		// id.
		msg.setMessageCallBack(new SocketMessage.MessageCallBack() {
			@Override
			public void onSendSuccess() {
				Logger.i("--->UN text message 发送成功！");
				GroupChatSqlManager.updateChatMsgSendStatus(getContext(),msg.getGroup_id(),2);		//上传成功
			}

			@Override
			public void onSendError() {
				Logger.e("--->UN text message 发送失败！");
				GroupChatSqlManager.updateChatMsgSendStatus(getContext(),msg.getGroup_id(),8);
			}

			@Override
			public void onProgress(long total, long now) {
			}
		});
		/**2.本地添加line**/
		// 本地添加一条消息；
		GroupChatSqlManager.insertGroupTextMessage(getContext(),msg.getMessage_id().toString(), msg.getGroup_id(), msg.getData(), msg.getSender_id(), msg.getSender_name(),0);
		/**3.本地添加chatsession**/
		ChatSessionItem item = new ChatSessionItem();
		item.setSessionItemType(SESSION_TYPE.GROUP);
		item.setSessionId(msg.getGroup_id());
		item.setLastMsgId(msg.getMessage_id().toString());
		item.setLastMsgTime(SyncTimeManager.getServerTime());
		item.setLastMsgData(msg.getData());
		// The sender was set to the current user above, so the last-sender fields come from the
		// message's receiver getters.
		if(msg.getSender_id()==UserInfoManager.getInstance().getId()){
			item.setLastSenderId(msg.getReceiver_id());
			item.setLastSednerName(msg.getReceiver_name());
		}else{
			item.setLastSenderId(msg.getSender_id());
			item.setLastSednerName(msg.getSender_name());
		}
		SessionSqlManager.insertMessage(getContext(),item);
		/**4.发送给服务器消息**/
		ImManager.getInstance().sendMessage(msg);
	}
	
	//发送图片；
	public void sendSingleImgMsg(){
		//1.封装数据发送文件；
		UUID messageId = UUID.randomUUID();
		//2.本地操作
		//添加chatline
		File file = new File(GlobalVariable.getInstance().getPicCachePath() + "ddd.jpg");
		SingleChatSqlManager.insertFileMessage(getContext(), 
				UserInfoManager.getInstance().getId(),	//sender_id
				UserInfoManager.getInstance().getName(),//sender_name
				mSessionItem.getSessionId(),			//receiver_id
				mSessionItem.getSessionName(),			//receiver_name
				"file:///"+file.getAbsoluteFile().toString(),
				2, 
				file.getName(), 
				file.length(), 
				0, 
				messageId.toString(), 
				0, 
				0);
		//2.创建socket服务，以及进度回调
		FileSenderTools tools = new FileSenderTools(SESSION_TYPE.SINGLE, 
				messageId, 
				mSessionItem.getSessionId(), 
				mSessionItem.getSessionName(),
				file.getAbsolutePath(), 
				2);
		// A new callback object is made for each send, so sendLen starts at 0 for each file.
		tools.setMessageCallBack(new SocketMessage.MessageCallBack() {
			
			int sendLen = 0 ;
			
			@Override
			public void onSendSuccess() {
				Logger.i("--->UN image message 发送成功！");
			}

			@Override
			public void onSendError() {
				Logger.i("--->UN image message 发送失败！");
			}

			@Override
			public void onProgress(long total, long now) {
				// 更新数据库；
				sendLen += now;
				Logger.i("--->UN image message 发送进度；now : " + now + ", total : " + total);
				// sendLen is the running sum of each reported now: reports of 1024 then 2048 store
				// 1024 then 3072.
				SingleChatSqlManager.upDateFileUpLoadState(getContext(),messageId.toString(),sendLen);
			}
		});
		tools.start();	//开始发送		
	}
	
	public void sendGroupImgMsg(){
		//1.封装数据发送文件；
		UUID messageId = UUID.randomUUID();
		//2.本地操作
		//添加chatline
		File file = new File(GlobalVariable.getInstance().getPicCachePath() + "ddd.jpg");
		// Group variant of the image insert: it takes no receiver name and also passes the server
		// time.
		GroupChatSqlManager.insertFileMessage(getContext(),
				UserInfoManager.getInstance().getId(),	//sender_id
				UserInfoManager.getInstance().getName(),//sender_name
				mSessionItem.getSessionId(),			//receiver_id
				"file:///"+file.getAbsoluteFile().toString(),
				2, 
				file.getName(), 
				file.length(),
				0,
				messageId.toString(),
				SyncTimeManager.getServerTime(),
				0, 
				0);
		FileSenderTools tools = new FileSenderTools(SESSION_TYPE.GROUP, 
				messageId, 
				mSessionItem.getSessionId(), 
				mSessionItem.getSessionName(),
				file.getAbsolutePath(), 
				2);
		// Counter for this send only, as in the single image send.
		tools.setMessageCallBack(new SocketMessage.MessageCallBack() {
			int sendLen = 0 ;
			@Override
			public void onSendSuccess() {
				Logger.i("--->UN image message 发送成功！");
			}
			@Override
			public void onSendError() {
				Logger.i("--->UN image message 发送失败！");
			}

			@Override
			public void onProgress(long total, long now) {
				// 更新数据库；
				sendLen += now;
				Logger.i("--->UN image message 发送进度；now : " + now + ", total : " + total);
				// Same running sum as in sendSingleImgMsg, written to the group table.
				GroupChatSqlManager.updateFileUpLoadState(getContext(),messageId.toString(),sendLen);
			}
		});
		// Starts the upload only after the local row has been written.
		tools.start();
	}
	
	
	
	//录音格式；
	public void sendSingleVoiceMsg(){
		// Fixed duration value, passed both to the stored row as voice time len and to the sender
		// through setTimeLen, so the two agree.
		long len = 20;
		//1.封装数据发送文件；
		UUID messageId = UUID.randomUUID();
		//2.本地操作
		//添加chatline
		File file = new File(GlobalVariable.getInstance().getTempCache() + "111.m4a");
		SingleChatSqlManager.insertFileMessage(getContext(), 
				UserInfoManager.getInstance().getId(),	//sender_id
				UserInfoManager.getInstance().getName(),//sender_name
				mSessionItem.getSessionId(),			//receiver_id
				mSessionItem.getSessionName(),			//receiver_name
				file.getAbsoluteFile().toString(),
				4, 					//消息类型；4=Audio
				file.getName(), 
				file.length(), 
				0,
				messageId.toString(), 
				len, 		//voice time len;
				0);
		//2.创建socket服务，以及进度回调
		FileSenderTools tools = new FileSenderTools(SESSION_TYPE.SINGLE, 
				messageId, 
				mSessionItem.getSessionId(),
				mSessionItem.getSessionName(), 
				file.getAbsolutePath(), 
				4);
		tools.setTimeLen(len);
		tools.setMessageCallBack(new SocketMessage.MessageCallBack() {
			
			int sendLen = 0 ;
			
			@Override
			public void onSendSuccess() {
				Logger.i("--->UN image message 发送成功！");
			}

			@Override
			public void onSendError() {
				Logger.i("--->UN image message 发送失败！");
			}

			@Override
			public void onProgress(long total, long now) {
				// 更新数据库；
				sendLen += now;
				Logger.i("--->UN image message 发送进度；now : " + now + ", total : " + total);
				// Progress is added up in sendLen and stored under this message id, as for images.
				SingleChatSqlManager.upDateFileUpLoadState(getContext(),messageId.toString(),sendLen);
			}
		});
		tools.start();	//开始发送		
	}
	public void sendGroupVoiceMsg(){
		// Same fixed duration as the single voice send.
		long len = 20;
		//1.封装数据发送文件；
		UUID messageId = UUID.randomUUID();
		//2.本地操作
		//添加chatline
		File file = new File(GlobalVariable.getInstance().getTempCache() + "111.m4a");
		// Stores the voice row in the group table with the server time and the duration len.
		GroupChatSqlManager.insertFileMessage(getContext(), 
				UserInfoManager.getInstance().getId(),	//sender_id
				UserInfoManager.getInstance().getName(),//sender_name
				mSessionItem.getSessionId(),			//receiver_id
				file.getAbsoluteFile().toString(),
				4, 
				file.getName(), 
				file.length(),
				0, 
				messageId.toString(), 
				SyncTimeManager.getServerTime(),
				len,
				0);
		//2.创建socket服务，以及进度回调
		FileSenderTools tools = new FileSenderTools(SESSION_TYPE.GROUP, 
				messageId, mSessionItem.getSessionId(), 
				mSessionItem.getSessionName(),
				file.getAbsolutePath(), 
				4);
		// Of the sends here, only the group voice send gives the sender tool a parent id, a fresh
		// random UUID.
		tools.setParentId(UUID.randomUUID());
		tools.setTimeLen(len);
		tools.setMessageCallBack(new SocketMessage.MessageCallBack() {
			
			int sendLen = 0 ;
			
			@Override
			public void onSendSuccess() {
				Logger.i("--->UN image message 发送成功！");
			}

			@Override
			public void onSendError() {
				Logger.i("--->UN image message 发送失败！");
			}

			@Override
			public void onProgress(long total, long now) {
				// 更新数据库；
				sendLen += now;
				Logger.i("--->UN image message 发送进度；now : " + now + ", total : " + total);
				// Running progress total written to the group table under this message id.
				GroupChatSqlManager.updateFileUpLoadState(getContext(),messageId.toString(),sendLen);
			}
		});
		tools.start();
	}
}
