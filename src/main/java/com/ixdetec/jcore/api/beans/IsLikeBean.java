package com.ixdetec.jcore.api.beans;

/**
 * Pairs a gig id with a like id; both read 0 when never set.
 */
public class IsLikeBean {
	
	private long gig_id;
	
	private long like_id;

	/**
	 * @return the gig_id
	 */
	public long getGig_id() {
		return gig_id;
	}

	/**
	 * @param gig_id the gig_id to set
	 */
	public void setGig_id(long gig_id) {
		this.gig_id = gig_id;
	}

	/**
	 * @return the like_id
	 */
	public long getLike_id() {
		return like_id;
	}

	/**
	 * @param like_id the like_id to set
	 */
	public void setLike_id(long like_id) {
		this.like_id = like_id;
	}

}
