/*
 * Builds JavaScript expression strings that call a function on DGC.Application, most of them
 * passing one JSON object argument and four returning a fixed call with no argument. Each builder
 * fills a HashMap with the values it is given, nests further JSONObject or JSONArray values where
 * needed, wraps the map in a JSONObject and drops its text into the call with String.format. The
 * builders keep no state and don't depend on each other, so they can be called in any order. Key
 * order in the produced JSON follows HashMap iteration, not the order of the put calls. Two
 * builders can return null instead of a call string, so callers must check the result.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.resource.LoginResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridgeMessages {

	/**
	 * The private constructor keeps the class from being instantiated; every builder is static.
	 */
	private JsBridgeMessages() {

	}

	/**
	 * Nests the two flags in a params object under the keys activties and friendsInvite exactly as
	 * written; for example (7, 1, 0, 1) yields
	 * DGC.Application.initialize({"id":7,"language":1,"params":{"activties":0,"friendsInvite":1}}),
	 * with keys possibly in another order.
	 */
	private static String buildInitializeCall(int wId, int wLanguage,
			int wPayment, int wShareAddresslist) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		msgMap.put("id", wId);
		msgMap.put("language", wLanguage);
		Map<String, Object> currentMap = new HashMap<String, Object>();
		currentMap.put("activties", wPayment);
		currentMap.put("friendsInvite", wShareAddresslist);
		msgMap.put("params", new JSONObject(currentMap));
		return String.format("DGC.Application.initialize(%s)",
				new JSONObject(msgMap).toString());
	}

	private static String buildNavigateToCall(String ID, boolean reset) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		msgMap.put("id", ID);
		msgMap.put("reset", reset);
		return String.format("DGC.Application.navigateTo(%s)", new JSONObject(
				msgMap).toString());
	}

	/**
	 * Returns null, not a call string, when msgInfo is null or empty, so the caller must skip
	 * sending in that case; otherwise msgInfo is echoed back whole under msgInfo next to the
	 * success flag.
	 */
	private static String buildActionCallback(Map<String, Object> msgInfo,
			boolean success, String dataString) {
		String JSONString = null;
		if ((msgInfo == null) || (msgInfo.size() == 0)) {
			return JSONString;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		Map<String, Object> currentMap = new HashMap<String, Object>();
		paramMap.put("msgInfo", new JSONObject(msgInfo));
		paramMap.put("success", success);
		if (success) {
			// On success dataString must be JSON object text; if it doesn't parse, the stack trace
			// is printed and the call still goes out with success true but no data key.
			try {
				paramMap.put("data", new JSONObject(dataString));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On failure dataString is not parsed but wrapped as plain text, so false with
			// "timeout" gives "data":{"error":"timeout"}.
			currentMap.put("error", dataString);
			paramMap.put("data", new JSONObject(currentMap));
		}
		return String.format("DGC.Application.actionCallback(%s)",
				new JSONObject(paramMap).toString());
	}

	public static String buildGoBackCall() {
		return "DGC.Application.goBack()";
	}

	/**
	 * Echoes the given name back as the single key apiName.
	 */
	private static String buildNoSuchApiCall(String apiName) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		msgMap.put("apiName", apiName);
		return String.format("DGC.Application.noSuchApi(%s)", new JSONObject(
				msgMap).toString());
	}

	/**
	 * errorDetail is added only when success is false, so on success that argument is ignored and
	 * the object carries just the success flag.
	 */
	private static String buildUpdateAvatarCallback(boolean success,
			String errorDetail) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		msgMap.put("success", success);
		if (!success) {
			msgMap.put("errorDetail", errorDetail);
		}
		return String.format("DGC.Application.updateAvatarCallBack(%s)",
				new JSONObject(msgMap).toString());
	}

	/**
	 * The array is stored as a JSONArray, so states appears as a nested JSON array rather than
	 * quoted text.
	 */
	private static String buildGameStateCallback(JSONArray gStateCl) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		msgMap.put("states", gStateCl);
		return String.format("DGC.Application.gameStateCallBack(%s)",
				new JSONObject(msgMap).toString());
	}

	private static String buildAccountReLoginCall(boolean success,
			String errorDetail) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		if (!success) {
			msgMap.put("errorDetail", errorDetail);
		}
		msgMap.put("success", success);
		return String.format("DGC.Application.notifyAccountReLogin(%s)",
				new JSONObject(msgMap).toString());
	}

	/**
	 * type is always sent and errorDetail only on failure; for example (2, false, "cancel") gives
	 * success false, type 2 and errorDetail cancel.
	 */
	private static String buildPayCallback(int type, boolean success,
			String errorDetail) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		if (!success) {
			msgMap.put("errorDetail", errorDetail);
		}
		msgMap.put("success", success);
		msgMap.put("type", type);
		return String.format("DGC.Application.payCallback(%s)", new JSONObject(
				msgMap).toString());
	}

	/**
	 * Parameter names differ from the keys sent: payMethod goes to paymentMethod, wbb to
	 * product_type, orderSource to order_type and rmb to wapmoney; errorDetail is added only on
	 * failure.
	 */
	private static String buildPurchaseCallback(int payMethod,
			int orderSource, int wbb, float rmb, boolean success,
			String errorDetail) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		if (!success) {
			msgMap.put("errorDetail", errorDetail);
		}
		msgMap.put("success", success);
		msgMap.put("paymentMethod", payMethod);
		msgMap.put("product_type", wbb);
		msgMap.put("order_type", orderSource);
		msgMap.put("wapmoney", rmb);
		return String.format("DGC.Application.purchaseCallback(%s)",
				new JSONObject(msgMap).toString());
	}

	/**
	 * Nests the chosen text and value in a selectItem object beside the numeric msgID.
	 */
	private static String buildSelectCallback(int msgID, String text,
			String value) {
		Map<String, Object> msgMap = new HashMap<String, Object>();
		msgMap.put("msgID", msgID);
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("text", text);
		item.put("value", value);
		msgMap.put("selectItem", new JSONObject(item));
		return String.format("DGC.Application.selectCallback(%s)",
				new JSONObject(msgMap).toString());
	}


	private static String buildReturnGameCall() {

		// String.format with no arguments and no format specifiers returns the literal unchanged.
		return String.format("DGC.Application.returnGame()");
	}


	private static String buildViewImageReadyCall(String viewName, String url,
			String local) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("viewName", viewName);
		params.put("url", url);
		params.put("local", local);

		return String.format("DGC.Application.viewImageReady(%s)",
				new JSONObject(params).toString());
	}

	private static String buildSdcardStateCall(boolean state) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sdcardState", state);
		return String.format("DGC.Application.sdcardState(%s)",
				new JSONObject(params).toString());
	}

	/**
	 * subject is sent under the key type and value under integral.
	 */
	private static String buildNotifyIntegralCall(int subject, int value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", subject);
		params.put("integral", value);

		return String.format("DGC.Application.notifyIntegral(%s)",
				new JSONObject(params).toString());
	}

	/**
	 * The data object with sns_id and sns_name is attached only on success; a failed bind sends
	 * just success false and drops both arguments.
	 */
	private static String buildQQBindStateCall(boolean success,
			String qqId, String qqName) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> qqData = new HashMap<String, Object>();
		if (success) {
			qqData.put("sns_id", qqId);
			qqData.put("sns_name", qqName);
			params.put("data", new JSONObject(qqData));
		}
		params.put("success", success);
		return String.format("DGC.Application.notifyQQBindState(%s)",new JSONObject(params).toString());
	}
	
	/**
	 * On success data must be JSON object text and is nested as data; on failure errorMsg must be
	 * JSON holding a msg string, which alone becomes errorDetail, and a parse failure just leaves
	 * that key out. flag must be a decimal integer, since Integer.parseInt throws
	 * NumberFormatException, uncaught here, for anything else. For example (false, "2",
	 * "{\"msg\":\"denied\"}", null) gives errorDetail denied, success false and flag 2.
	 */
	private static String buildQQStateCall(boolean success, String flag, String errorMsg, String data){
		Map<String, Object> params = new HashMap<String, Object>();
		if (success) {
			try {
				params.put("data", new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				params.put("errorDetail", new JSONObject(errorMsg).getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.put("success", success);
		params.put("flag", Integer.parseInt(flag));
		return String.format("DGC.Application.notifyQQState(%s)",new JSONObject(params).toString());
	}

	/**
	 * Passes on the JSON that sdkFields.generate() builds; if that throws JSONException or
	 * IOException, the trace is printed and null is returned instead of a call.
	 */
	private static String buildSdkFieldsUpdateCall(LoginResult sdkFields) {
		try {
			return String.format("DGC.Application.updateSDKFields(%s)",
					sdkFields.generate().toString());
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return null;
	}

	private static String buildClosedShowOffersCall() {
		return "DGC.Application.closedShowOffers()";
	}

	private static String buildWebViewClosedCall() {
		return "DGC.Application.notifyWebViewClosed()";
	}

	/**
	 * lcAuthcode is the success flag here: it is sent as success and, when false, msg is added as
	 * errorDetail; subject goes out as type.
	 */
	private static String buildSnsShareCallback(int subject,
			boolean lcAuthcode, String msg) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("success", lcAuthcode);
		params.put("type", subject);

		if (!lcAuthcode) {
			params.put("errorDetail", msg);

		}

		return String.format("DGC.Application.notifySNSShare(%s)",
				new JSONObject(params).toString());
	}
}
