package com.ixdetec.jcore.api.beans;

/**
 * Unlike the gig beans, this class is not Serializable.
 */
public class InboxMessage {
	
	private String creat_time;
	private String sender_first_name;
	private long sender_id;
	private String sender_last_name;
	private String sender_photo;
	private int status;
	private String target_first_name;
	private long target_id;
	private String target_last_name;
	private String target_photo;
	private String tip_content;
	private String tip_content1;
	private int tip_id;
	private int tip_type;
	private long type_id;
	
	private String content;
	private String   sender_name;
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the creat_time
	 */
	public String getCreat_time() {
		return creat_time;
	}
	/**
	 * @param creat_time the creat_time to set
	 */
	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}
	/**
	 * @return the sender_first_name
	 */
	public String getSender_first_name() {
		// Returns sender_name, not sender_first_name. getSender_last_name returns the same value,
		// so both name getters always agree.
		return getSender_name();
	}
	/**
	 * @param sender_first_name the sender_first_name to set
	 */
	public void setSender_first_name(String sender_first_name) {
		// The stored value is read only by toString; getSender_first_name ignores it.
		this.sender_first_name = sender_first_name;
	}
	/**
	 * @return the sender_id
	 */
	public long getSender_id() {
		return sender_id;
	}
	/**
	 * @param sender_id the sender_id to set
	 */
	public void setSender_id(long sender_id) {
		this.sender_id = sender_id;
	}
	/**
	 * @return the sender_last_name
	 */
	public String getSender_last_name() {
		// Returns sender_name, the same value as getSender_first_name; the sender_last_name field
		// is read only by toString.
		return getSender_name();
	}
	/**
	 * @param sender_last_name the sender_last_name to set
	 */
	public void setSender_last_name(String sender_last_name) {
		this.sender_last_name = sender_last_name;
	}
	/**
	 * @return the sender_photo
	 */
	public String getSender_photo() {
		return sender_photo;
	}
	/**
	 * @param sender_photo the sender_photo to set
	 */
	public void setSender_photo(String sender_photo) {
		this.sender_photo = sender_photo;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * Values for status. An unset status is 0, which is neither read nor unread.
	 */
	public final static int  MSG_READ = 1;
	public final static int  MSG_UNREAD = 2;
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @return the target_first_name
	 */
	public String getTarget_first_name() {
		return target_first_name;
	}
	/**
	 * @param target_first_name the target_first_name to set
	 */
	public void setTarget_first_name(String target_first_name) {
		this.target_first_name = target_first_name;
	}
	/**
	 * @return the target_id
	 */
	public long getTarget_id() {
		return target_id;
	}
	/**
	 * @param target_id the target_id to set
	 */
	public void setTarget_id(long target_id) {
		this.target_id = target_id;
	}
	/**
	 * @return the target_last_name
	 */
	public String getTarget_last_name() {
		return target_last_name;
	}
	/**
	 * @param target_last_name the target_last_name to set
	 */
	public void setTarget_last_name(String target_last_name) {
		this.target_last_name = target_last_name;
	}
	/**
	 * @return the target_photo
	 */
	public String getTarget_photo() {
		return target_photo;
	}
	/**
	 * @param target_photo the target_photo to set
	 */
	public void setTarget_photo(String target_photo) {
		this.target_photo = target_photo;
	}
	/**
	 * @return the tip_content
	 */
	public String getTip_content() {
		return tip_content;
	}
	/**
	 * @param tip_content the tip_content to set
	 */
	public void setTip_content(String tip_content) {
		this.tip_content = tip_content;
	}
	/**
	 * @return the tip_content1
	 */
	public String getTip_content1() {
		return tip_content1;
	}
	/**
	 * @param tip_content1 the tip_content1 to set
	 */
	public void setTip_content1(String tip_content1) {
		this.tip_content1 = tip_content1;
	}
	/**
	 * @return the tip_id
	 */
	public int getTip_id() {
		return tip_id;
	}
	/**
	 * @param tip_id the tip_id to set
	 */
	public void setTip_id(int tip_id) {
		this.tip_id = tip_id;
	}
	/**
	 * @return the tip_type
	 */
	public int getTip_type() {
		return tip_type;
	}
	/**
	 * @param tip_type the tip_type to set
	 */
	public void setTip_type(int tip_type) {
		this.tip_type = tip_type;
	}
	/**
	 * @return the type_id
	 */
	public long getType_id() {
		return type_id;
	}
	/**
	 * @param type_id the type_id to set
	 */
	public void setType_id(long type_id) {
		this.type_id = type_id;
	}
	
	/**
	 * This is the value behind both sender name getters.
	 */
	public String getSender_name() {
		return sender_name;
	}
	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}
	/**
	 * content and sender_name are not included, although the sender name getters return
	 * sender_name.
	 */
	@Override
	public String toString() {
		return "InboxMessage [creat_time=" + creat_time + ", sender_first_name="
				+ sender_first_name + ", sender_id=" + sender_id
				+ ", sender_last_name=" + sender_last_name + ", sender_photo="
				+ sender_photo + ", status=" + status + ", target_first_name="
				+ target_first_name + ", target_id=" + target_id
				+ ", target_last_name=" + target_last_name + ", target_photo="
				+ target_photo + ", tip_content=" + tip_content
				+ ", tip_content1=" + tip_content1 + ", tip_id=" + tip_id
				+ ", tip_type=" + tip_type + ", type_id=" + type_id + "]";
	}
	
	

}
