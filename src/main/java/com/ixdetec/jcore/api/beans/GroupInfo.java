/*
 * Serializable group record holding ids, name, header, category, tag, access pattern, owner id,
 * type values, a join time, a count, a list of GroupMembers and a separate translator member.
 * isGroupContainUser checks a user id against both the members list and the translator.
 * getSkillTagList hands group_tag to StringUtils.splitString2List.
 */
package com.ixdetec.jcore.api.beans;

import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable {

	private static final long serialVersionUID = 6470996870224101607L;

	private long group_id  ;//群组id
	private String group_name ;//群组名称
	private String group_header;//群组头像
	private String group_category;
	private String group_tag;
	private int access_pattern;
	private List<GroupMember> members ;
	/**
	 * Nothing in this class reads these constants; setAccess_pattern stores any int as given.
	 */
	public static final int ACCESS_PULBIC = 1 ;//公开
	public static final int ACCESS_MEMBER_ONLY = 2 ;//成员员可见
	/**
	 * Held as a long here, while Group keeps its group_owner as a String.
	 */
	private long group_owner;
	private GroupMember translator;
	/**
	 * type and group_type are separate fields with separate accessors.
	 */
	private int type;
	private String join_time ;
	private String group_info;
	private static final String TAG = "GroupInfo";
	private int group_type;//分组的类型
	/**
	 * num is stored and returned as given; nothing ties it to the size of members.
	 */
	private int num;
	
	public long getGroup_id() {
		return group_id;
	}
	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_header() {
		return group_header;
	}
	public void setGroup_header(String group_header) {
		this.group_header = group_header;
	}
	public String getGroup_category() {
		return group_category;
	}
	public void setGroup_category(String group_category) {
		this.group_category = group_category;
	}
	public String getGroup_tag() {
		return group_tag;
	}
	public void setGroup_tag(String group_tag) {
		this.group_tag = group_tag;
	}
	public int getAccess_pattern() {
		return access_pattern;
	}
	public void setAccess_pattern(int access_pattern) {
		this.access_pattern = access_pattern;
	}
	public long getGroup_owner() {
		return group_owner;
	}
	public void setGroup_owner(long group_owner) {
		this.group_owner = group_owner;
	}
	public GroupMember getTranslator() {
		return translator;
	}
	public void setTranslator(GroupMember translator) {
		this.translator = translator;
	}
	public String getJoin_time() {
		return join_time;
	}
	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}
	
	
	/**
	 * members must be set first, since with a null list getMembers().size() throws
	 * NullPointerException. Each compared id is logged through Logger.i. The translator is checked
	 * even when no member matched, and a null translator is skipped. Example: members with ids 3
	 * and 8 plus a translator with id 12 give true for 8 and 12 and false for 5.
	 */
	public boolean isGroupContainUser(long userId){
		boolean isContain = false;
		
		for(int i = 0;i < getMembers().size();i ++){
			long id = getMembers().get(i).getProvider_id() ;
			Logger.i(TAG , "isGroupContainUser userId:" + userId + " id:" + id);
			if(id == userId){
				isContain = true;
				break;
			}
		}
		
		if(translator != null && translator.getProvider_id() == userId){
			isContain = true;
		}
		
		return isContain ;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getGroup_info() {
		return group_info;
	}
	public void setGroup_info(String group_info) {
		this.group_info = group_info;
	}
	/**
	 * Returns the stored list itself, which stays null until setMembers is called.
	 */
	public List<GroupMember> getMembers() {
		return members;
	}
	public void setMembers(List<GroupMember> members) {
		this.members = members;
	}
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public List<String> getSkillTagList(){
		return StringUtils.splitString2List(group_tag) ;
	}
	public int getGroup_type() {
		return group_type;
	}
	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}
	@Override
	public String toString() {
		return "GroupInfo [group_id=" + group_id + ", group_name=" + group_name
				+ ", group_header=" + group_header + ", group_category="
				+ group_category + ", group_tag=" + group_tag
				+ ", access_pattern=" + access_pattern + ", members=" + members
				+ ", group_owner=" + group_owner + ", translator=" + translator
				+ ", type=" + type + ", join_time=" + join_time
				+ ", group_info=" + group_info + ", group_type=" + group_type
				+ ", num=" + num + "]";
	}
	
	
}
