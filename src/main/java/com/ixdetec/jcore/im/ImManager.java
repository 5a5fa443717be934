/*
 * Runs the client side of a binary socket channel for chat, file transfer and call signalling,
 * through one singleton that is created eagerly. The send methods build message beans and queue
 * them on the shared ICore. Control messages go through addMessageTask and chunked file data
 * through addFileMessage, and each method returns the message's code. Incoming frames reach the
 * SocketCallBack, which reads a leading 16-bit code, parses the frame into a bean and posts it to
 * a Handler. The Handler then passes it to whichever of the two registered listeners covers that
 * code. initSocket must run before any send, because it is the only place that assigns the core
 * and attaches the callback.
 */
package com.ixdetec.jcore.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixdetec.jcore.im.bean.BreathMessage;
import com.ixdetec.jcore.im.bean.CandidateMessage;
import com.ixdetec.jcore.im.bean.CommentMessage;
import com.ixdetec.jcore.im.bean.FileDownLoadMessage;
import com.ixdetec.jcore.im.bean.FileUpLoadMessage;
import com.ixdetec.jcore.im.bean.GroupFileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupFileMessage;
import com.ixdetec.jcore.im.bean.GroupNoticeMessage;
import com.ixdetec.jcore.im.bean.GroupPhotoAndNameUpdateMessage;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.im.bean.GroupVoiceSendMessage;
import com.ixdetec.jcore.im.bean.OfferMessage;
import com.ixdetec.jcore.im.bean.RemindMessage;
import com.ixdetec.jcore.im.bean.RequestVideoMessage;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.im.bean.SyncTimeMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.im.bean.VoiceFileUpLoadMessage;
import com.ixdetec.jcore.im.bean.WaitRequestMessage;
import com.ixdetec.jcore.im.core.SocketCore;
import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.im.util.PaserDataUtil;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one availability flag, one listener for each kind of incoming traffic, and the static
 * core. The socket callback sets the flag from server replies and connection errors, and every
 * send method writes to the core.
 */
public class ImManager {

	private static final String TAG = "ImManager" ;
	/**
	 * 消息响应标记
	 */
	public static final short CODE_RETURN_MESSGAE = 0;
	/**
	 * 心跳包
	 */
	public static final short CODE_BREATH_MESSAGE = 2;
	/**
	 * 文字消息响应
	 */
	public static final short CODE_TEXT_MESSAGE = 3;
	/**
	 * Shares its Handler branch with CODE_VOICE_DOWNLOAD_NOTICE, so both reach
	 * GetSocketMsgListener.getFileMessage. They differ only in which PaserDataUtil parser builds
	 * the bean.
	 */
	public static final short CODE_DOWNLOAD_NOTICE = 11;
	/**
	 * 提示是否缓存流数据
	 */
	public static final short CODE_CACHE_STREAM_MESSAGE = 10;
	/**
	 * Parsed by parserVoiceDownloadNotice, then dispatched through the same branch as
	 * CODE_DOWNLOAD_NOTICE.
	 */
	public static final short CODE_VOICE_DOWNLOAD_NOTICE = 13;
	/**
	 * Parsed with the same parserDownloadNotice as CODE_DOWNLOAD_NOTICE but routed to
	 * getImageMessage instead of getFileMessage, so the frame code alone decides whether a
	 * download counts as an image.
	 */
	public static final short CODE_IMAGE_DOWNLOAD_NOTICE = 15;
	/**
	 * 异地登录 
	 */
	public static final short CODE_EXCEPTION_LOGOUT = 21;
	/**
	 * 同步服务器时间
	 */
	public static final short CODE_SYNC_TIME = 60;
	/**
	 * 转发消息
	 */
	public static final short CODE_TRANSFER_MESSAGE = 110;
	/**
	 * 好友回复消息
	 */
	public static final short CODE_COMMENT_MESSAGE = 100;
	/**
	 * 视屏系统消息
	 */
	public static final short CODE_VIDEO_SYSTEM = 103;
	/**
	 * 发起请求视屏指令
	 */
	public static final short CODE_REQUEST_VIDEO_MESSAGE = 210;
	/**
	 * 发起请求音频指令
	 */
	public static final short CODE_REQUEST_AUDIO_MESSAGE = 220;
	/**
	 * 接受视频拨打请求：211 (客户端-收到~服务器-回复)
	 */
	public static final short CODE_ACCEPT_VIDEO_MESSAGE = 211;
	/**
	 * 接受音频拨打请求：221 (客户端-收到~服务器-回复)
	 */
	public static final short CODE_ACCEPT_AUDIO_MESSAGE = 221;
	/**
	 *  5.按拒绝视频拨打请求：212(客户端-发送~服务器-处理)
	 */
	public static final short CODE_REJECT_VIDEO_MESSAGE = 212;
	/**
	 *  5.按拒绝音频拨打请求：222(客户端-发送~服务器-处理)
	 */
	public static final short CODE_REJECT_AUDIO_MESSAGE = 222;
	/**
	 * 视频或音频的请求超时：213(服务器-发送~客户单-处理以超时的方式关闭窗口)
	 */
	public static final short CODE_REQUEST_VIDEO_TIMEOUT = 213;
	/**
	 * Used only on the sending side, by sendRequestAudioTimeoutMessage. The onRequestTimeOut
	 * callback is driven by CODE_REQUEST_VIDEO_TIMEOUT.
	 */
	public static final short CODE_REQUEST_AUDIO_TIMEOUT = 223;
	/**
	 * Webrtc 设备向客户端发起视频会话协商OFFER 230---不转发
	 */
	public static final short CODE_GET_OFFER_MESSAGE = 230;
	/**
	 * Webrtc 设备向客户端发起视频会话协商ANSWER 231---不转发
	 */
	public static final short CODE_ANSWER_MESSAGE = 231;
	/**
	 * Webrtc 设备向客户端获取TURN/Stun地址：232---转发
	 */
	public static final short CODE_GET_CANDIDATE_MESSAGE = 232;
	/**
	 * 通话中挂断：260 (客户端-发送：用户点击挂断按钮~服务器-转发)
	 */
	public static final short CODE_HANG_UP_MESSAGE = 260;
	/**
	 * 用户/医生  在视频 中
	 */
	public static final short CODE_I_AM_VIDEOING = 270;
	/**
	 * 通话中专家：271 (客户端-收到)
	 */
	public static final short CODE_EXPERT_IS_VIDEOING = 271;
	/**
	 * 返回医生或护士正在视屏的消息 和我正在拨打等候桌面的 先不给
	 */
	public static final short CODE_WAIT_REQEST_MESSAGE = 280;
	/**
	 * 关于用药提醒等正常提醒
	 */
	public static final short CODE_NOTICE_CODE = 281;
	/**
	 * 群聊文字消息响应
	 */
	public static final short CODE_GROUP_TEXT_MSG = 305;
	/**
	 * 群通知
	 */
	public static final short CODE_GROUP_NOTICE = 307;
	/**
	 * 群文件响应
	 */
	public static final short CODE_GROUP_FILE_DOWNLOAD_MSG = 311;
	/**
	 * 群语音提醒
	 */
	public static final short CODE_GROUP_AUDIO_NOTICE = 313;
	/**
	 * 头像、名字修改提醒 通知
	 */
	public static final short CODE_GROUP_PHOTO_NAME_UPDTAE = 317;

	/**
	 * Created when the class loads, which also builds mHandler. The no-argument Handler
	 * constructor binds to the current thread's Looper, so the class must first be touched on a
	 * thread that has one. Every listener call then runs on that thread.
	 */
	private static ImManager mImManager = new ImManager() ;

	/**
	 * Static and shared by every send method, closeSocket and the heartbeat reply. It stays null
	 * until initSocket assigns it, so a send made before then throws NullPointerException.
	 */
	private static ICore mICore ;

	/**
	 * Runs on the Looper thread bound at construction. msg.what selects the listener method, and
	 * msg.obj carries the bean that onMessage parsed for the same code. Each branch casts obj to
	 * the type that onMessage's parser produced for that code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Object obj = msg.obj;
			// Lets each SocketMessage remap its ids before any listener sees it. Frames that
			// onMessage does not forward carry a null obj, which fails instanceof and skips this
			// step.
			if (obj instanceof SocketMessage) {
				((SocketMessage) obj).reAdapterIds();
				Logger.i(TAG, "handleMessage reAdapterIds:" + obj);
			}
			switch (msg.what) {
			// Frames that onMessage handles itself still post a Message; these are return codes,
			// heartbeats, time sync, transfer and unknown codes. Their what keeps obtainMessage's
			// default of 0, so they land here and are dropped.
			case CODE_RETURN_MESSGAE:
				break;
			case CODE_BREATH_MESSAGE:
				break;
			case CODE_TEXT_MESSAGE:
				TextMessage message = (TextMessage)obj;
				// Only text messages with a non-zero sender id reach the listener. A message whose
				// sender id is 0 is consumed silently.
				if (message.getSender_id() != 0) {
					if (null != mGetSocketMsgListener) {
						mGetSocketMsgListener.getTextMessage(message);
					}
				}
				break;
			case CODE_DOWNLOAD_NOTICE:
			case CODE_VOICE_DOWNLOAD_NOTICE:
				FileDownLoadMessage flieMsg = (FileDownLoadMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getFileMessage(flieMsg);
				}
				break;
			// onMessage attaches no obj for this code, so the listener is only told that the login
			// ended and receives no data.
			case CODE_EXCEPTION_LOGOUT:
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getUserExceptionLogout();
				}
				break;
			case CODE_TRANSFER_MESSAGE:
				break;
			case CODE_COMMENT_MESSAGE:
				CommentMessage commentMessage = (CommentMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getCommentMessage(commentMessage);
				}
				break;
			// Video and audio requests share one branch. onMessage stamped the bean with 210 or
			// 220 before posting, and that code is how getRequestMessage tells them apart.
			case CODE_REQUEST_VIDEO_MESSAGE:
			case CODE_REQUEST_AUDIO_MESSAGE:
				RequestVideoMessage message_request = (RequestVideoMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getRequestMessage(message_request);
				}
				break;
			// Accept, reject, timeout and the WebRTC negotiation codes below go to the video
			// listener rather than GetSocketMsgListener. A screen that handles calls must
			// therefore register through setGetSocketVideoMessageListener.
			case CODE_ACCEPT_VIDEO_MESSAGE:
			case CODE_ACCEPT_AUDIO_MESSAGE:
				RequestVideoMessage message_accept = (RequestVideoMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onGetAcceptMessage(message_accept);
				}
				break;
			// Both reject codes end in onGetRejectMessage; the bean is the only thing that
			// separates audio from video here.
			case CODE_REJECT_AUDIO_MESSAGE:
			case CODE_REJECT_VIDEO_MESSAGE:
				RequestVideoMessage messageRejectAudio = (RequestVideoMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onGetRejectMessage(messageRejectAudio);
				}
				break;
			case CODE_REQUEST_VIDEO_TIMEOUT:
				RequestVideoMessage message_timeout = (RequestVideoMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onRequestTimeOut(message_timeout);
				}
				break;
			// The log records whether a video listener is registered; when it is null the offer is
			// discarded after logging.
			case CODE_GET_OFFER_MESSAGE:
				Logger.i(TAG, "CODE_GET_OFFER_MESSAGE mGetSocketVideoMessageListener:"
						+ mGetSocketVideoMessageListener);
				OfferMessage messageOffer = (OfferMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onGetOfferMessage(messageOffer);
				}
				
				break;
			// Answers are parsed by the same parserGetOffer as offers, so they are cast to
			// OfferMessage too.
			case CODE_ANSWER_MESSAGE:
				OfferMessage answerMessage = (OfferMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onGetAnswerMessage(answerMessage);
				}
				break;
			// Candidate frames use their own parser and bean, and they are forwarded only to the
			// video listener.
			case CODE_GET_CANDIDATE_MESSAGE:
				CandidateMessage canMsg = (CandidateMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onGetCandidateMessage(canMsg);
				}
				break;
			case CODE_HANG_UP_MESSAGE:
				RequestVideoMessage messageHangup = (RequestVideoMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onHangUpMessage(messageHangup);
				}
				break;
			// onMessage rewrites CODE_EXPERT_IS_VIDEOING to CODE_I_AM_VIDEOING before posting.
			// Both therefore arrive through this label and end in onIAmVideoing.
			case CODE_I_AM_VIDEOING:
			case CODE_EXPERT_IS_VIDEOING:
				RequestVideoMessage messageIAmVideoing = (RequestVideoMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onIAmVideoing(messageIAmVideoing);
				}
				break;
			// The bean comes from WaitRequestMessage.parserMessage rather than PaserDataUtil, and
			// it goes to the video listener.
			case CODE_WAIT_REQEST_MESSAGE:
				WaitRequestMessage waitRequestMsg = (WaitRequestMessage) obj;
				if (null != mGetSocketVideoMessageListener) {
					mGetSocketVideoMessageListener.onWaitRequest(waitRequestMsg);
				}
				break;
			// Reminders, group traffic and video-system text all go back to GetSocketMsgListener.
			case CODE_NOTICE_CODE:
				RemindMessage remindMessage = (RemindMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getRemindMessage(remindMessage);
				}

				break;
			case CODE_GROUP_TEXT_MSG:
				GroupTextMessage groupTextMessage = (GroupTextMessage) obj;
				
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getGroupTextMessage(groupTextMessage);
				}

				break;
			case CODE_GROUP_NOTICE:
				GroupNoticeMessage groupNoticeMessage = (GroupNoticeMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getGroupNoticeMessage(groupNoticeMessage);
				}
				break;
			case CODE_GROUP_FILE_DOWNLOAD_MSG:
				GroupFileDownLoadMessage groupFileDownLoadMessage = (GroupFileDownLoadMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getGroupFileDownLoadMessage(groupFileDownLoadMessage);
				}
				break;
			// Group voice notices are parsed by parserGroupVoiceDownloadMessage but cast to
			// GroupFileDownLoadMessage. They are delivered through the same
			// getGroupFileDownLoadMessage as group files.
			case CODE_GROUP_AUDIO_NOTICE:
				GroupFileDownLoadMessage groupFileMsg = (GroupFileDownLoadMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getGroupFileDownLoadMessage(groupFileMsg);
				}
				break;
			case CODE_GROUP_PHOTO_NAME_UPDTAE:
				GroupPhotoAndNameUpdateMessage groupUpdateMessage = (GroupPhotoAndNameUpdateMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getGroupUpdateMessage(groupUpdateMessage);
				}
				break;
			// Video-system notices are parsed as ordinary TextMessage and reach
			// getVoideSystemMessage. Unlike CODE_TEXT_MESSAGE, no sender-id filter applies.
			case CODE_VIDEO_SYSTEM:

				TextMessage videoSystemMessage = (TextMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getVoideSystemMessage(videoSystemMessage);
				}
				break;
			case CODE_IMAGE_DOWNLOAD_NOTICE:
				FileDownLoadMessage fileDownLoadMessage = (FileDownLoadMessage) obj;
				if (null != mGetSocketMsgListener) {
					mGetSocketMsgListener.getImageMessage(fileDownLoadMessage);
				}
				break;
			// Codes with no branch, including every what of 0, fall through without a listener
			// call.
			default:
				break;
			}
		};
	};

	// 核心回调方法：解析所有业务类型的消息，交给 mHandler 分发处理
	private SocketCore.SocketCallBack mSocketCallBack = new SocketCore.SocketCallBack() {

		// Runs on the socket's delivery thread. It parses each frame there and leaves only the
		// listener calls to mHandler. Return codes, heartbeats and time sync are handled
		// completely in place.
		@Override
		public void onMessage(byte[] bufMsg) throws IOException {
			short mgsCode = 0;
			try {
				// The leading bytes are read as an unsigned 16-bit value and cast to short. A
				// value above 32767 wraps negative, for example 40000 becomes -25536, and then
				// matches no case. If the read throws, mgsCode stays 0 and the frame is handled as
				// a return message.
				mgsCode = (short)BinaryUtil.from16Unsigned(BinaryUtil.split(bufMsg, 0, 1));
			}catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG,"--->UN ImManager.onMessage; code:"+mgsCode+", data.len:"+bufMsg.length);

			// obtainMessage hands out a pooled Message with what 0 and obj null. Branches that set
			// neither leave those defaults for the Handler.
			android.os.Message handMsg = mHandler.obtainMessage();

			switch (mgsCode) {
			case CODE_RETURN_MESSGAE:
				// A parsed return code of 0 marks the socket usable; isAvailable reports this and
				// initSocket checks it before re-initialising. Any other value leaves the flag as
				// it was.
				int code = PaserDataUtil.parserReturnMessage(bufMsg);
				Logger.i(TAG, "onMessage CODE_RETURN_MESSGAE code:" + code
						);
				if (code == 0) {
					mIsSocketAvailable = true;
				}
				break;
			case CODE_BREATH_MESSAGE:
				// Each incoming heartbeat triggers an immediate heartbeat reply queued on the
				// core.
				parserBreathMessage(bufMsg);
				break;
			case CODE_TEXT_MESSAGE:
				TextMessage textMessage =   PaserDataUtil
						.parserTextMessage(bufMsg);
				handMsg.what = CODE_TEXT_MESSAGE;
				handMsg.obj = textMessage;
				
				break;
			case CODE_DOWNLOAD_NOTICE:
				handMsg.what = CODE_DOWNLOAD_NOTICE;
				handMsg.obj =  PaserDataUtil.parserDownloadNotice(bufMsg);
				break;
			case CODE_VOICE_DOWNLOAD_NOTICE:
				handMsg.what = CODE_VOICE_DOWNLOAD_NOTICE;
				handMsg.obj =  PaserDataUtil.parserVoiceDownloadNotice(bufMsg);
				break;
			case CODE_EXCEPTION_LOGOUT:
				handMsg.what = CODE_EXCEPTION_LOGOUT;
				break;
			case CODE_SYNC_TIME:
				// Server time is stored at once on this thread instead of through mHandler. The
				// call-control send methods read it back through SyncTimeManager.getServerTime to
				// stamp their date.
				SyncTimeMessage syncTimeMessage = SyncTimeMessage.parserSyncTimeMessage(bufMsg);
				SyncTimeManager.setServerTime(syncTimeMessage.getDate());
				break;
			case CODE_TRANSFER_MESSAGE:
				break;
			case CODE_COMMENT_MESSAGE:
				CommentMessage commentMessage = PaserDataUtil.paserCommentMessage(bufMsg);
				handMsg.what = CODE_COMMENT_MESSAGE;
				handMsg.obj = commentMessage;
				break;
			case CODE_VIDEO_SYSTEM:
				TextMessage videosystemMessage = PaserDataUtil.parserTextMessage(bufMsg);
				handMsg.what = CODE_VIDEO_SYSTEM;
				handMsg.obj = videosystemMessage;
				break;
			case CODE_REQUEST_VIDEO_MESSAGE:
				// Request, accept, reject and timeout frames share parserRequestVideo. setCode
				// stamps the frame's own code onto the bean so that listeners sharing a branch can
				// tell the variants apart.
				SocketMessage messageRequestVideo = PaserDataUtil.parserRequestVideo(bufMsg);
				messageRequestVideo.setCode(CODE_REQUEST_VIDEO_MESSAGE);
				handMsg.what = CODE_REQUEST_VIDEO_MESSAGE;
				handMsg.obj = messageRequestVideo;
				break;
			case CODE_REQUEST_AUDIO_MESSAGE:
				SocketMessage messageRequestAduio = PaserDataUtil.parserRequestVideo(bufMsg);
				messageRequestAduio.setCode(CODE_REQUEST_AUDIO_MESSAGE);
				handMsg.what = CODE_REQUEST_AUDIO_MESSAGE;
				handMsg.obj = messageRequestAduio;
				break;
			case CODE_ACCEPT_VIDEO_MESSAGE:
				SocketMessage messageAcceptVideo = PaserDataUtil.parserRequestVideo(bufMsg);
				messageAcceptVideo.setCode(CODE_ACCEPT_VIDEO_MESSAGE);
				handMsg.what = CODE_ACCEPT_VIDEO_MESSAGE;
				handMsg.obj = messageAcceptVideo;
				break;
			case CODE_ACCEPT_AUDIO_MESSAGE:
				SocketMessage messageAcceptAduio = PaserDataUtil.parserRequestVideo(bufMsg);
				messageAcceptAduio.setCode(CODE_ACCEPT_AUDIO_MESSAGE);
				handMsg.what = CODE_ACCEPT_AUDIO_MESSAGE;
				handMsg.obj = messageAcceptAduio;
				break;
			case CODE_REJECT_VIDEO_MESSAGE:
				SocketMessage messageRejectVideo = PaserDataUtil.parserRequestVideo(bufMsg);
				messageRejectVideo.setCode(CODE_REJECT_VIDEO_MESSAGE);
				handMsg.what = CODE_REJECT_VIDEO_MESSAGE;
				handMsg.obj = messageRejectVideo;
				break;
			case CODE_REQUEST_VIDEO_TIMEOUT:
				SocketMessage messageReqestVideoTimeOut = PaserDataUtil.parserRequestVideo(bufMsg);
				messageReqestVideoTimeOut.setCode(CODE_REQUEST_VIDEO_TIMEOUT);
				handMsg.what = CODE_REQUEST_VIDEO_TIMEOUT;
				handMsg.obj = messageReqestVideoTimeOut;
				break;
			case CODE_REJECT_AUDIO_MESSAGE:
				handMsg.what = CODE_REJECT_AUDIO_MESSAGE;
				// 不做处理转发过去
				handMsg.obj = PaserDataUtil.parserRequestVideo(bufMsg);
				break;
			case CODE_GET_OFFER_MESSAGE:

				// Offer and answer share parserGetOffer and are told apart only by the code set
				// afterwards. This matches the OfferMessage cast in the Handler.
				SocketMessage offer = PaserDataUtil.parserGetOffer(bufMsg);
				offer.setCode(CODE_GET_OFFER_MESSAGE);
				handMsg.what = CODE_GET_OFFER_MESSAGE;
				handMsg.obj = offer;
				break;
			case CODE_ANSWER_MESSAGE:
				SocketMessage answer = PaserDataUtil.parserGetOffer(bufMsg);
				answer.setCode(CODE_ANSWER_MESSAGE);
				handMsg.what = CODE_ANSWER_MESSAGE;
				handMsg.obj = answer;
				break;
			case CODE_GET_CANDIDATE_MESSAGE:
				handMsg.what = CODE_GET_CANDIDATE_MESSAGE;
				handMsg.obj = PaserDataUtil.parserCandidate(bufMsg);
				break;
			case CODE_HANG_UP_MESSAGE:
				handMsg.what = CODE_HANG_UP_MESSAGE;
				handMsg.obj = PaserDataUtil.parserRequestVideo(bufMsg);
				break;
			case CODE_I_AM_VIDEOING:
			case CODE_EXPERT_IS_VIDEOING:
				// Both busy codes are posted as CODE_I_AM_VIDEOING, so the Handler's separate
				// label for the expert code is reached through this one.
				handMsg.what = CODE_I_AM_VIDEOING;
				handMsg.obj = PaserDataUtil.parserRequestVideo(bufMsg);
				break;
			case CODE_WAIT_REQEST_MESSAGE:
				handMsg.what = CODE_WAIT_REQEST_MESSAGE;
				handMsg.obj = WaitRequestMessage.parserMessage(bufMsg);
				break;
			case CODE_NOTICE_CODE:
				handMsg.what = CODE_NOTICE_CODE;
				handMsg.obj  = PaserDataUtil.parserRemindMessage(bufMsg);
				break;
			case CODE_GROUP_TEXT_MSG:
				GroupTextMessage groupTextMessage = PaserDataUtil.parserGroupTextMessage(bufMsg);
				handMsg.what = CODE_GROUP_TEXT_MSG;
				handMsg.obj = groupTextMessage;
				break;
			case CODE_GROUP_NOTICE:
				handMsg.what = CODE_GROUP_NOTICE;
				handMsg.obj = PaserDataUtil.parserGroupNoticeMessage(bufMsg);
				break;
			case CODE_GROUP_FILE_DOWNLOAD_MSG:
				handMsg.what = CODE_GROUP_FILE_DOWNLOAD_MSG;
				handMsg.obj = GroupFileDownLoadMessage.parserGroupMessage(bufMsg);
				break;
			case CODE_GROUP_AUDIO_NOTICE:
				handMsg.what = CODE_GROUP_AUDIO_NOTICE;
				handMsg.obj = PaserDataUtil.parserGroupVoiceDownloadMessage(bufMsg);
				break;
			case CODE_GROUP_PHOTO_NAME_UPDTAE:
				handMsg.what = CODE_GROUP_PHOTO_NAME_UPDTAE;
				handMsg.obj = PaserDataUtil.parseGroupPhotoAndNameUpdateMessage(bufMsg);
				break;
			case CODE_IMAGE_DOWNLOAD_NOTICE:
				handMsg.what = CODE_IMAGE_DOWNLOAD_NOTICE;
				handMsg.obj = PaserDataUtil.parserDownloadNotice(bufMsg);
				break;
			default:
				break;
			}

			// Every frame is posted, including those whose branch set nothing. Those arrive with
			// what 0 and are ignored by the Handler.
			mHandler.sendMessage(handMsg);
		}

		// 收到心跳包后回复一个心跳包
		private void parserBreathMessage(byte[] mBufMsg) {
			// The incoming heartbeat's bytes are not read; each one is answered with a fresh
			// BreathMessage.
			sendBreathMessage();
		}

		// Uses the static core, so it depends on initSocket having run, and it is queued through
		// addMessageTask like any control message.
		private void sendBreathMessage() {
			BreathMessage bm = new BreathMessage();
			Logger.i(TAG, "sendBreathMessage :" + bm);
			mICore.addMessageTask(bm);

		}

		@Override
		public void onConnected() {

		}

		// Clears availability, so the next initSocket call builds and initialises a new core
		// instead of keeping the current one.
		@Override
		public void onConnectError() {
			mIsSocketAvailable = false;
		}

		// Called by the core after a queued message has gone out. Only FileUpLoadMessage and
		// VoiceFileUpLoadMessage chunks that carry a MessageCallBack get onSendSuccess. Text,
		// call-signalling and group messages get no notice from here.
		@Override
		public void onSendMessage(SocketMessage socketMessage) {
			Logger.d(TAG, "--->UN onSendMessage msg.getMessageCallBack():"+socketMessage.getMessageCallBack());
			if (socketMessage.getMessageCallBack() != null) {
				if (socketMessage instanceof FileUpLoadMessage) {
					socketMessage.getMessageCallBack().onSendSuccess();
				} else if (socketMessage instanceof VoiceFileUpLoadMessage) {
					socketMessage.getMessageCallBack().onSendSuccess();
				}
			}
		}

	};

	/**
	 * Keyed by the message code passed to addDatasSendCallBack; a second registration with the
	 * same code replaces the first.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, DataSendSuccessCallBack> mDataSendSuccessCallBackMap = new HashMap<Integer, ImManager.DataSendSuccessCallBack>();

	/**
	 * One listener of each kind is kept. A later setter call replaces the earlier one, and while a
	 * listener is null the Handler drops the matching messages.
	 */
	private GetSocketMsgListener mGetSocketMsgListener;
	private GetSocketVideoMessageListener mGetSocketVideoMessageListener;
	/**
	 * Receives chat, file, image, reminder, group, call-request and remote-logout traffic. Calls
	 * come from mHandler, on its Looper thread.
	 */
	public interface GetSocketMsgListener {
		/**
		 * 获取到普通消息
		 * @param textMessage
		 */
		void getTextMessage(TextMessage textMessage);

		/**
		 * 离线下载文件消息
		 * 
		 * @param fileMessage
		 */
		void getFileMessage(FileDownLoadMessage fileMessage);
		
		/**
		 * 下载图片消息的返回结果
		 */
		void getImageMessage(FileDownLoadMessage imageMessage);
		
		

		/**
		 * 收到视频拨打请求消息 请求类型视频和音频可以从 getCode 中知道
		 * 
		 * @param requestMessage
		 */
		void getRequestMessage(RequestVideoMessage requestMessage);

		/**
		 * 拨打视频被拒
		 * 
		 * @param message
		 */
		void getRejectMessage(RequestVideoMessage message);

		/**
		 * 同意拨打
		 * 
		 * @param message
		 */
		void getAcceptMessage(RequestVideoMessage message);

		/**
		 * 获取 Offer 消息
		 * 
		 * @param message
		 */
		void getOfferMessage(OfferMessage message);

		/** 账户异地登录重启后离线消息 */
		void getOfflineMessageList(List<TextMessage> list);

		/**
		 * 用户异常登录
		 */
		void getUserExceptionLogout();

		/**
		 * 好友回复消息的返回
		 * 
		 * @param message
		 */
		void getCommentMessage(CommentMessage message);

		/**
		 * 视屏系统消息
		 * 
		 * @param message
		 */
		void getVoideSystemMessage(TextMessage message);

		/**
		 * 关于用药提醒的 提醒推送消息
		 * 
		 * @param message
		 */
		void getRemindMessage(RemindMessage message);

		/**
		 * 群聊消息的返回
		 * 
		 * @param message
		 */
		void getGroupTextMessage(GroupTextMessage message);

		/**
		 * 群通知消息
		 * 
		 * @param message
		 */
		void getGroupNoticeMessage(GroupNoticeMessage message);

		/**
		 * 群文件消息
		 * 
		 * @param message
		 */
		void getGroupFileDownLoadMessage(GroupFileDownLoadMessage message);

		/**
		 * 群成员头像、名字更新消息返回
		 * 
		 * @param message
		 */
		void getGroupUpdateMessage(GroupPhotoAndNameUpdateMessage message);
	}

	/**
	 * Receives call progress and WebRTC negotiation from mHandler on its Looper thread. This
	 * covers accept, reject, timeout, offer, answer, candidate, hang-up, busy and wait notices.
	 */
	public interface GetSocketVideoMessageListener {
		void onGetAcceptMessage(RequestVideoMessage message);

		void onGetRejectMessage(RequestVideoMessage message);

		void onRequestTimeOut(RequestVideoMessage message);

		void onGetOfferMessage(OfferMessage offerMessage);

		void onGetAnswerMessage(OfferMessage answerMessage);

		void onGetCandidateMessage(CandidateMessage candidateMessage);

		void onHangUpMessage(RequestVideoMessage hangUpMeassage);

		void onIAmVideoing(RequestVideoMessage videoing);

		void onWaitRequest(WaitRequestMessage message);
	}

	/**
	 * Stored per message code by addDatasSendCallBack.
	 */
	public interface DataSendSuccessCallBack {
		public void onSendSuccess(int code);

		public void onsendError(int code);
	}

	/**
	 * Set true only by a return frame with code 0, and set false by a connect error or by
	 * closeSocket. It starts false, so right after initSocket the socket reports unavailable until
	 * the server's reply arrives.
	 */
	private boolean mIsSocketAvailable = false;
	private List<TextMessage> mOfflineTextMessageList;
	private int mOfflineMessageCount = 0;

	/**
	 * Private, so the eagerly built instance returned by getInstance is the only one.
	 */
	private ImManager() {

	}

	public static ImManager getInstance() {
		return mImManager;
	}

	/**
	 * 初始化长连接
	 * 
	 */
	public void initSocket(long userId) {
		Log.i(TAG, "initSocket userId = " + userId);
		// Re-initialisation is skipped only when a core exists and the server has confirmed it. A
		// core that errored or was closed is replaced by a new one, and userId is only logged.
		if (null != mICore && isAvailable()) {
			Log.i(TAG, "initSocket socket has already inited");
		} else {
			// Incoming frames are routed to mSocketCallBack once it is attached. A time sync is
			// then requested so that later call messages can carry server time.
			mICore = ImFactory.getFactory(1);
			mICore.init();
			mICore.setRouteCallBack(mSocketCallBack);
			//同步服务器时间
			SyncTimeManager.syncTimeFromServer() ;
		}

	}
	
	/**
	 * 通用关闭socket 主动断开重连
	 */
	public void closeSocket() {
		// Closing is guarded by mICore's monitor. The reference itself is kept, so a later
		// initSocket sees a non-null core with an unavailable flag and builds a new one.
		if(null != mICore){
			synchronized (mICore) {
				mICore.closeRoute();
			}
			mIsSocketAvailable = false;
		}
	}

	public boolean isAvailable() {
		return mIsSocketAvailable;
	}

	/* 发送各种类型socket 消息命令码 */

	/**
	 * 发送文本消息
	 * 
	 * @param textMessage
	 */
	public int sendTextMessage(TextMessage textMessage) {
		// The caller's message goes out unchanged, so its code and ids must already be set. The
		// returned value is just that code.
		mICore.addMessageTask(textMessage);
		return textMessage.getCode();
	}

	// 发送文本消息
	@Deprecated
	public int sendTextMessage(long to_user_id, String to_user_name,
							   long from_user_id, String from_user_name, String content) {
		// Builds a TextMessage stamped with CODE_TEXT_MESSAGE from loose fields, so this overload
		// returns 3.
		TextMessage messge = new TextMessage();
		messge.setCode(CODE_TEXT_MESSAGE);
		messge.setData(content);
		messge.setReceiver_id(to_user_id);
		messge.setReceiver_name(to_user_name);
		messge.setSender_id(from_user_id);
		messge.setSender_name(from_user_name);
		mICore.addMessageTask(messge);

		return messge.getCode();
	}

	public int sendVoiceStreamMessage(long to_user_id, String to_user_name,
									  String fileName, int packageNo, long time, byte finish,
									  byte[] data, long data_len, SocketMessage.MessageCallBack callBack, UUID messageId,
									  long timeLength) {
		// messageId.toString() makes a null messageId throw here before anything is queued, so
		// callers must supply one.
		Logger.i(TAG, "sendCacheStreamMessage fileName:" + fileName
				+ "  packageNo:" + packageNo + "  finish:" + finish
				+ "  messageId:" + messageId.toString());
		// Sender id and name come from UserInfoManager, and timeLength becomes the chunk's
		// multimedia length. No code is set here, so the return value is whatever
		// VoiceFileUpLoadMessage holds by itself.
		VoiceFileUpLoadMessage content = new VoiceFileUpLoadMessage();
		content.setMessage_id(messageId);
		content.setSender_id(UserInfoManager.getInstance().getId());
		content.setSender_name(UserInfoManager.getInstance().getName());
		content.setReceiver_id(to_user_id);
		content.setReceiver_name(to_user_name);

		content.setFileName(fileName);
		content.setPackageNo(packageNo);
		content.setMultimediaLength(timeLength);
		content.setTimestamp(time);
		content.setFinish(finish);
		content.setData(data);
		content.setDataTotalLen(data_len);
		content.setMessageCallBack(callBack);
		// Chunks go through addFileMessage. Because the bean is a VoiceFileUpLoadMessage,
		// onSendMessage later fires this chunk's callback.
		mICore.addFileMessage(content);
		return content.getCode();
	}

	/**
	 * 图片缓存
	 *
	 * @param to_user_id
	 * @param to_user_name
	 * @param fileName
	 * @param packageNo
	 * @param time
	 * @param finish
	 * @param data
	 * @param data_len
	 * @param callBack
	 * @param messageId
	 * @return
	 */
	public int sendImageStreamMessage(long to_user_id, String to_user_name,
			String fileName, int packageNo, long time, byte finish,
			byte[] data, long data_len, SocketMessage.MessageCallBack callBack,
			UUID messageId) {
		// Same chunk layout and null-messageId rule as sendCacheStreamMessage, but the bean is
		// stamped with code 14 instead of CODE_CACHE_STREAM_MESSAGE.
		Logger.i(TAG, "sendCacheStreamMessage fileName:" + fileName
				+ "  packageNo:" + packageNo + "  finish:" + finish
				+ "  messageId:" + messageId.toString());
		FileUpLoadMessage content = new FileUpLoadMessage();
		content.setMessage_id(messageId);
		content.setCode(14);
		content.setSender_id(UserInfoManager.getInstance().getId());
		content.setSender_name(UserInfoManager.getInstance().getName());
		content.setReceiver_id(to_user_id);
		content.setReceiver_name(to_user_name);

		content.setFileName(fileName);
		content.setPackageNo(packageNo);
		content.setTimestamp(time);
		content.setFinish(finish);
		content.setData(data);
		content.setDataTotalLen(data_len);
		content.setMessageCallBack(callBack);
		// Being a FileUpLoadMessage, each chunk's callback gets onSendSuccess from onSendMessage
		// once the core reports it sent.
		mICore.addFileMessage(content);
		return content.getCode();

	}

	/**
	 * 发送文件数据 文字聊天录音等，分包文件，分包发送必须按顺序来做
	 * 
	 * @param to_user_id
	 * @param fileName
	 * @param finish
	 * @param packageNo
	 * @param data_len
	 * @param data
	 */
	public int sendCacheStreamMessage(long to_user_id, String to_user_name,
			String fileName, int packageNo, long time, byte finish,
			byte[] data, long data_len, SocketMessage.MessageCallBack callBack,
			UUID messageId) {
		// packageNo and finish describe one chunk of a file, and addFileMessage receives one chunk
		// per call. As the method's comment requires, the caller must queue the chunks in order.
		Logger.i(TAG, "sendCacheStreamMessage fileName:" + fileName
				+ "  packageNo:" + packageNo + "  finish:" + finish
				+ "  messageId:" + messageId.toString());
		FileUpLoadMessage content = new FileUpLoadMessage();
		content.setMessage_id(messageId);
		// Stamped with CODE_CACHE_STREAM_MESSAGE, so this method returns 10.
		content.setCode(CODE_CACHE_STREAM_MESSAGE);
		content.setSender_id(UserInfoManager.getInstance().getId());
		content.setSender_name(UserInfoManager.getInstance().getName());
		content.setReceiver_id(to_user_id);
		content.setReceiver_name(to_user_name);

		content.setFileName(fileName);
		content.setPackageNo(packageNo);
		content.setTimestamp(time);
		content.setFinish(finish);
		content.setData(data);
		content.setDataTotalLen(data_len);
		content.setMessageCallBack(callBack);
		mICore.addFileMessage(content);
		return content.getCode();

	}

	/*------------------------------------------------------------------------------跟网页通信的消息-----------------------------------------------------------------------------------------------*/

	/**
	 * 通话格式Offer 解析 不转发
	 * 
	 * @param to_user_id
	 * @param sdp
	 * @param agent
	 * @param session_id
	 */
	public int sendOfferMessage(long to_user_id, String sdp, String agent,
			int session_id) {

		// Carries the caller's session_id, unlike the request, accept, reject and hang-up
		// messages, which send session 0. No sender name or date is set.
		OfferMessage message = new OfferMessage();
		message.setCode(CODE_GET_OFFER_MESSAGE);
		message.setSession_id(session_id);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setReceiver_id(to_user_id);
		message.setSdp(sdp);
		message.setAgent(agent);
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 拒绝音频请求
	 * 
	 * @param to_user_id
	 * @param to_user_name
	 */
	public int sendRejectaRequestAudioMessage(long to_user_id,
			String to_user_name) {
		// All call-control messages share this shape: session 0, the current user as sender, the
		// peer as receiver and the server-synced time as date. Only the code differs.
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_REJECT_AUDIO_MESSAGE);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 
	 * 拒绝视频请求
	 * 
	 * @param to_user_id
	 * @param to_user_name
	 */
	public int sendRejectaRequestVideoMessage(long to_user_id,
			String to_user_name) {
		// The video counterpart of the audio reject; it sends 212 instead of 222.
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_REJECT_VIDEO_MESSAGE);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 视频通话挂断
	 * 
	 * @param to_user_id
	 * @param to_user_name
	 * @return
	 */
	public int sendHangUpMessage(long to_user_id, String to_user_name) {
		// Sent as 260; the peer's Handler routes it to onHangUpMessage.
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_HANG_UP_MESSAGE);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 撤销音频通话
	 * 
	 * @param to_user_id
	 * @param to_user_name
	 * @return
	 */
	public int sendRequestAudioTimeoutMessage(long to_user_id,
			String to_user_name) {
		// Sends 223 when the caller withdraws an audio call; the video counterpart below sends
		// 213.
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_REQUEST_AUDIO_TIMEOUT);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 撤销视频请求
	 * 
	 * @param to_user_id
	 * @param to_user_name
	 * @return
	 */
	public int sendRequestVideoTimeoutMessage(long to_user_id,
			String to_user_name) {
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_REQUEST_VIDEO_TIMEOUT);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}
	/**
	 * 通话格式 Answer 解析 不转发
	 * 
	 * @param to_user_id
	 * @param sdp
	 * @param agent
	 * @param session_id
	 */
	public int sendAnswerMessage(long to_user_id, String sdp, String agent,
								 int session_id) {
		// Mirrors sendOfferMessage with code 231, carrying the caller's SDP and session_id.
		OfferMessage message = new OfferMessage();
		message.setCode(CODE_ANSWER_MESSAGE);
		message.setSession_id(session_id);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setReceiver_id(to_user_id);
		message.setSdp(sdp);
		message.setAgent(agent);
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 通话格式Candidate 解析 转发
	 * 
	 * @param to_user_id
	 * @param candidate
	 * @param session_id
	 */
	public int sendCandidateMessage(long to_user_id, String candidate,
			int session_id) {
		// Carries one candidate string per message under the caller's session_id.
		CandidateMessage message = new CandidateMessage();
		message.setCode(CODE_GET_CANDIDATE_MESSAGE);
		message.setSession_id(session_id);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setReceiver_id(to_user_id);
		message.setCandidate(candidate);
		mICore.addMessageTask(message);
		return message.getCode();

	}

	/**
	 * 发起视频请求拨打
	 */
	public int sendRequestVideoMessage(long to_user_id, String to_user_name) {
		// Sent as 210; the receiving side's Handler passes it to getRequestMessage.
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_REQUEST_VIDEO_MESSAGE);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 发起音频拨打请求
	 */
	public int sendRequestAudioMessage(long to_user_id, String to_user_name) {
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_REQUEST_AUDIO_MESSAGE);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 同意音频请求
	 */

	public int sendAcceptAudioMessgae(long to_user_id, String to_user_name) {
		// Sent as 221; the peer receives it through onGetAcceptMessage.
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_ACCEPT_AUDIO_MESSAGE);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 同意视频请求
	 */

	public int sendAcceptVideoMessgae(long to_user_id, String to_user_name) {
		// Sent as 211, the video form of the accept above.
		RequestVideoMessage message = new RequestVideoMessage();
		message.setCode(CODE_ACCEPT_VIDEO_MESSAGE);
		message.setSession_id(0);
		message.setSender_id(UserInfoManager.getInstance().getId());
		message.setSender_name(UserInfoManager.getInstance().getName());
		message.setReceiver_id(to_user_id);
		message.setReceiver_name(to_user_name);
		message.setDate(SyncTimeManager.getServerTime());
		mICore.addMessageTask(message);
		return message.getCode();
	}

	/**
	 * 群语音发送的流
	 * 
	 * @param group_id
	 * @param group_name
	 * @param messageId
	 *            为空时生成新的 id
	 * @param parentId
	 *            为空时生成新的 id
	 * @return
	 */
	public int sendGroupVoiceMessage(long group_id, String group_name,
									 String name, int packageNo, long time, byte finish,
									 byte[] data, int datalength, SocketMessage.MessageCallBack callback, UUID messageId,
									 UUID parentId, long timeLength) {
		Logger.i(TAG, "sendGroupCacheStreamMessage fileName:" + name
				+ "  packageNo:" + packageNo + "  finish:" + finish
				+ "  messageId:" + messageId);

		// A null id is replaced by a new random UUID on each call. Every chunk of one voice
		// message must therefore pass the same non-null ids for the chunks to share an id. The log
		// above concatenates messageId, so a null does not throw there.
		GroupVoiceSendMessage message = new GroupVoiceSendMessage();
		message.setMessageId(messageId == null ? UUID.randomUUID() : messageId);
		message.setParentId(parentId == null ? UUID.randomUUID() : parentId);
		message.setType(1);
		// The avatar is added only when UserInfoManager holds full user info. Otherwise it stays
		// unset, while the id and name are still filled in.
		if(null != UserInfoManager.getInstance().getUserInfo()) {
			String url = UserInfoManager.getInstance().getUserInfo().getProfile_photo();
			message.setSenderAvatar(url);
		}
		message.setSenderId(UserInfoManager.getInstance().getId());
		message.setSenderName(UserInfoManager.getInstance().getName());
		message.setGroupId(group_id);
		message.setGroupName(group_name);
		message.setDateTime(time);
		message.setMultimediaLength(timeLength);
		message.setFileName(name);
		message.setData(data);
		message.setPackageNo(packageNo);
		message.setFinish(finish);
		message.setMessageCallBack(callback);
		mICore.addFileMessage(message);
		return message.getCode();
	}

	/**
	 * 发送群文件数据
	 * 
	 * @param group_id
	 * @param group_name
	 * @param fileName
	 * @param packageNo
	 * @param finish
	 * @param data
	 * @param datalength
	 */
	public int sendGroupCacheStreamMessage(long group_id, String group_name,
										   String fileName, int packageNo, long time, byte finish,
										   byte[] data, int datalength, SocketMessage.MessageCallBack callback, UUID messageId) {
		Logger.i(TAG, "sendGroupCacheStreamMessage fileName:" + fileName
				+ "  packageNo:" + packageNo + "  finish:" + finish
				+ "  messageId:" + messageId.toString());
		// messageId.toString() in the log makes a null id throw, unlike sendGroupVoiceMessage.
		// datalength is stored as the chunk's data length.
		GroupFileMessage messgae = new GroupFileMessage();
		messgae.setMessage_id(messageId);
		messgae.setSender_id(UserInfoManager.getInstance().getId());
		messgae.setSender_name(UserInfoManager.getInstance().getName());
		messgae.setGroup_id(group_id);
		messgae.setGroup_name(group_name);

		messgae.setFile_name(fileName);
		messgae.setPackageNo(packageNo);
		messgae.setDateTime(time);
		messgae.setFinish(finish);
		messgae.setData(data);
		messgae.setData_len(datalength);

		messgae.setMessageCallBack(callback);
		mICore.addFileMessage(messgae);
		return messgae.getCode();

	}

	/**
	 * 发送不需要回复的消息
	 */
	public void sendMessage(SocketMessage message) {
		// Queued like any control message. Nothing is returned, and onSendMessage calls back only
		// for upload chunks.
		mICore.addMessageTask(message);
	}

	/*------------------------------------------------------------WEB相关消息（视频语音通话）-------------------------------------------------------------*/

	
	public void setGetSocketMsgListener(GetSocketMsgListener getSocketMsgListener) {
		// Replaces any earlier listener. Passing null stops chat, file and group messages from
		// reaching anyone.
		mGetSocketMsgListener = getSocketMsgListener;
	}

	/**
	 * 请求ongoing，建立视频，发起接受 答复
	 * 
	 * @param getSocketVideoMessageListener
	 */
	public void setGetSocketVideoMessageListener(
			GetSocketVideoMessageListener getSocketVideoMessageListener) {
		// Replaces any earlier video listener. While it is null, call-progress and negotiation
		// frames are dropped after parsing.
		mGetSocketVideoMessageListener = getSocketVideoMessageListener;
	}

	public void addDatasSendCallBack(int code, DataSendSuccessCallBack callback) {
		// A later call with the same code overwrites the earlier callback.
		mDataSendSuccessCallBackMap.put(code, callback);
	}

    public void setMessageTipsAndGetMessage(Context context, List<Object> list) {
    	
    }
    
    private void clearOfflineMessageHistory(Context context,long id) {
    	Logger.i(TAG, "clearOfflineMessageHistory userId = " + id);
    	
	}

}
