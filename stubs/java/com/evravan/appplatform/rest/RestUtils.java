/* Stand-in for the platform's REST helper: converts between XML and JSON text with org.json. */
package com.evravan.appplatform.rest;

import org.json.JSONObject;
import org.json.XML;

public class RestUtils {

	public String xml2Json(String xml) {
		return XML.toJSONObject(xml).toString();
	}

	/** The XML opens with a declaration, which callers strip when they embed it. */
	public String json2Xml(String json) {
		return "<?xml version='1.0'?>" + XML.toString(new JSONObject(json));
	}
}
