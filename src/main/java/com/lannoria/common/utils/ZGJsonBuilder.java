/*
 * Fluent wrapper that builds a JSONObject, skipping null inputs and logging values that JSONObject
 * rejects instead of throwing.
 */
package com.lannoria.common.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGJsonBuilder {

	private JSONObject json;

	public ZGJsonBuilder() {
		json = new JSONObject();
	}

	public ZGJsonBuilder add(String name, Object value) {
		// A null name or value is skipped silently; a repeated name replaces the earlier value.
		if (name == null || value == null)
			return this;

		try {
			// put throws JSONException for NaN or infinite numbers; that case is logged and the
			// chain continues.
			json.put(name, value);
		} catch (JSONException e) {
			Log.i("JSONException", "name:" + name + " value:" + value);
		}

		return this;
	}

	public ZGJsonBuilder addRet(Object value) {
		if (value == null)
			return this;

		try {
			json.put("ret", value);
		} catch (JSONException e) {
			Log.i("JSONException", "name: ret" + " value:" + value);
		}

		return this;
	}

	public ZGJsonBuilder addMsg(Object value) {
		if (value == null)
			return this;

		try {
			json.put("msg", value);
		} catch (JSONException e) {
			Log.i("JSONException", "name: msg" + " value:" + value);
		}

		return this;
	}

	/**
	 * Returns the builder's own object rather than a copy, so later add calls still change it.
	 */
	public JSONObject build() {
		return json;
	}

}
