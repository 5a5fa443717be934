/*
 * Serializable group record with ids, name, header, category, tag, owner, access and type values,
 * and an optional list of member Contacts. The list stays null until setContactList or addContact
 * supplies one, and each list method checks for null first. Removals go through Contact.equals,
 * which compares provider_id only.
 */
package com.ixdetec.jcore.api.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Group implements Serializable {
	private static final long serialVersionUID = 1L;
	private String category_id;
	private long group_id;//群组id
	private String group_name;//群组名称
	private String group_header;//群组头像
	private String group_category;
	private String group_tag;
	private String group_owner;
     
	private int access_pattern;
	private String group_info;
	private String join_time;
	/**
	 * May be null. getContactList hides this by returning a new empty list that is not stored, so
	 * adding to that returned list does not change the group.
	 */
	private List<Contact> contactList; 
	
	private int group_type;//分组的类型
	
	public String getCategory_id() {
		return category_id;
	}
	
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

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

	public String getGroup_info() {
		return group_info;
	}

	public void setGroup_info(String group_info) {
		this.group_info = group_info;
	}

	public String getGroup_owner() {
		return group_owner;
	}

	public void setGroup_owner(String group_owner) {
		this.group_owner = group_owner;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public int getAccess_pattern() {
		return access_pattern;
	}

	@Override
	public String toString() {
		return "Group [group_id=" + group_id + ", group_name=" + group_name
				+ ", group_header=" + group_header + ", group_category="
				+ group_category + ", group_tag=" + group_tag
				+ ", access_pattern=" + access_pattern + ", group_type="
				+ group_type + ", group_info=" + group_info + ", group_owner="
				+ group_owner + ", join_time=" + join_time + ", contactList="
				+ contactList + "]";
	}

	public void setAccess_pattern(int access_pattern) {
		this.access_pattern = access_pattern;
	}

	public int getGroup_type() {
		return group_type;
	}

	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}

	
	public List<Contact> getContactList() {
		return contactList == null ? new ArrayList<Contact>() : contactList ;
	}
	
	/**
	 * Empties the list but keeps the same list object; a null list stays null.
	 */
	public void clearAllData(){
		if(contactList != null){
			contactList.clear();
		}
	}

	/**
	 * Stores the caller's list itself, so later addContact, removeContact and clearAllData calls
	 * also change the caller's list.
	 */
	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}
	
	public void addContact(Contact contact){
		if(contactList == null){
			contactList = new ArrayList<Contact>() ;
		}
		contactList.add(contact);
	}
	
	public void removeContact(Contact contact){
		if(contactList != null){
			// List.remove uses Contact.equals, so this removes the first entry with the same
			// provider_id, not only that exact object.
			contactList.remove(contact);
		}
	}
	
	public void removeContactById(long providerId){
		if(contactList != null){
			// Removes every entry with the given id; after each removal i is stepped back so the
			// element that shifted into slot i is checked too. Example: ids [4,4,9] with
			// providerId 4 remove index 0 twice and leave [9].
			for(int i = 0;i < contactList.size();i++){
				Long provider_id = contactList.get(i).getProvider_id();
				if(provider_id == providerId){
					contactList.remove(contactList.get(i));
					i--;
				}
			}
		}
	}
	
	/**
	 * Joins the provider ids with commas, so ids 5 and 7 give "5,7"; an empty list gives "" and a
	 * null list gives null.
	 */
	public String getContactIds(){
		if(contactList != null){
			String str = "";
			for(int i = 0;i < contactList.size();i++){
				str += contactList.get(i).getProvider_id() + ",";
			}
			if(str.endsWith(",")){
				str = str.substring(0 , str.length() - 1);
			}
			return str;
		}
		return null ;
	}
	
}
