package com.zalnovio.app.core.services;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's backend services, called by name.
 */
public interface IServices {
	enum ExecType { FORCE_NETWORK }

	/**
	 * Runs the service off the main thread (it may be called from any thread); the reply JSON goes
	 * to cb.success, an error or a non-2xx status to cb.fail, both on the main thread.
	 * "CONTACT_CONTENT_POST": params {formId, version}, data {"%entity": the body}.
	 * "IMAGE_UPLOADER_POST": data {"file": File, "dateTaken": Long}.
	 */
	<T> void executeService(String service, JSONObject params, CallBack<T> cb, Map<String, Object> data, ExecType type, Object unused);
}
