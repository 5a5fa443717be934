/*
 * Holds one carousel slide: a title, a photo address that both carousel widgets load into a page,
 * an int flag and a url. There are no setters, so values come only from the four-argument
 * constructor.
 */
package com.ixdetec.android.ui.widget.carouse;

public class Carousel
{
	private String title;
	private String photo;
	private int isoutweb;
	private String url;
	
	public Carousel()
	{
		super();
	}
	
	public Carousel(String title, String photo, int isoutweb, String url)
	{
		super();
		this.title = title;
		this.photo = photo;
		this.isoutweb = isoutweb;
		this.url = url;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPhoto()
	{
		return photo;
	}
	
	public int getIsoutweb()
	{
		return isoutweb;
	}

	public String getUrl()
	{
		return url;
	}

	@Override
	public String toString()
	{
		return "Carousel [title=" + title + ", photo=" + photo + ", isoutweb="
				+ isoutweb + ", url=" + url + "]";
	}

}
