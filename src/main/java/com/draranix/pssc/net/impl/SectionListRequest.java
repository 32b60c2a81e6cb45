/*
 * Requests the forum section list through BaseVolleyRequest, with parameters built by MapUtils
 * from the current time and the caller's listener receiving the reply.
 */
package com.draranix.pssc.net.impl;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class SectionListRequest extends BaseVolleyRequest {

	private Response.Listener listener;
	
	public SectionListRequest(@NonNull Response.Listener listener){
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		// The timestamp is taken each time Volley asks for the body, not when the object is made.
		Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
		return params;
	}

	@Override
	protected Response.Listener<String> getListener() {
		return listener;
	}

	@Override
	protected String getUrl() {
		// AppConfig.accessTokenId is read when execute asks for the URL, so it uses the value
		// current at that moment.
		return "https://api.shop.example/index.php/" + "BBS/GetSectionList" + "/"
				+ AppConfig.accessTokenId;
	}

}
