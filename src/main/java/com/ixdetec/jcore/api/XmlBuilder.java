/*
 * Writes a UTF-8 XML document into an in-memory string. The document has a requests root holding
 * global and request blocks, and each map entry becomes one child element named by its key, with
 * its value as a CDATA section. The serializer and writer fields carry the open document between
 * calls. The order must be createXmlBuilder, then any number of buildGlobData or buildRequestData
 * calls, then endXmlBuilder.
 */
package com.ixdetec.jcore.api;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

public class XmlBuilder {
	private XmlSerializer mSerializer;
	private StringWriter mWriter;
	
	/**
	 * Replaces both fields, so calling it again starts a new document and drops any unfinished
	 * one.
	 */
	public void createXmlBuilder() throws IllegalArgumentException, IllegalStateException, IOException{
		mSerializer = Xml.newSerializer();
		mWriter = new StringWriter();
		mSerializer.setOutput(mWriter);
		mSerializer.startDocument("utf-8", null);
		mSerializer.startTag("", "requests");
	}
	
	public void buildGlobData(Map<String, String> globMap ) throws IllegalArgumentException, IllegalStateException, IOException{
		mSerializer.startTag("", "global");
		// Child elements come out in the map's own iteration order, and each key is used as the
		// tag name unchanged.
		Set<String> keySet = globMap.keySet();
		String key = null;
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()){
			key = iterator.next();
			String value = globMap.get(key);
			mSerializer.startTag("", key);
			mSerializer.cdsect(value);
			mSerializer.endTag("", key);
		}
		mSerializer.endTag("", "global");
	}
	
	public void buildRequestData(Map<String, String> reqMaps) throws IllegalArgumentException, IllegalStateException, IOException{
		mSerializer.startTag("", "request");
		Set<String> keySet = reqMaps.keySet();
		for(String key : keySet){
			String value = reqMaps.get(key);
			mSerializer.startTag("", key);
			mSerializer.cdsect(value);
			mSerializer.endTag("", key);
		}
		mSerializer.endTag("", "request");
	}
	
	/**
	 * Closes the requests root and the document, then returns everything the writer has collected
	 * since createXmlBuilder.
	 */
	public String endXmlBuilder()throws IllegalArgumentException, IllegalStateException, IOException{
		mSerializer.endTag("", "requests");
		mSerializer.endDocument();
		return mWriter.toString();
	}
	
}
