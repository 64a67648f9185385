/*
 * Turns the license check response into a call on DGCInternal.dgcListener: the "legal" boolean
 * inside "result" goes to onLicenseChecked, and a request failure goes to onLicenseCheckFailed.
 * The listener is read on each call and may be null, in which case the outcome is dropped.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LicenseCheckCallback
  implements AuthCallback
{
  private DGCInternal internal = null;

  LicenseCheckCallback(DGCInternal internal)
  {
    this.internal = internal;
  }

  @Override
  public final void onFail(ResponseError error)
  {
    if (this.internal.dgcListener != null)
      this.internal.dgcListener.onLicenseCheckFailed(this.internal.getErrorMessage(error));
  }

  @Override
  public final void onSuccess(Object result)
  {
    String response = (String)result;
    try
    {
      boolean legal = new JSONObject(response).getJSONObject("result").getBoolean("legal");
      if (this.internal.dgcListener != null)
        this.internal.dgcListener.onLicenseChecked(legal);
      return;
    }
    catch (JSONException e)
    {
      // Malformed JSON or a missing or non-boolean "legal" field reports the fixed text "Server
      // error" instead of a server message.
      if (this.internal.dgcListener != null)
        this.internal.dgcListener.onLicenseCheckFailed("Server error");
    }
  }
}
