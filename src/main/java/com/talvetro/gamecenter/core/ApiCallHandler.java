/*
 * Runs deferred API calls on the looper it was built with: each message carries a method name in
 * obj, and every queued call with that name is dispatched by its target, then removed from the
 * shared ApiCallQueue list.
 */
package com.talvetro.gamecenter.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;

final class ApiCallHandler extends Handler
{
  private ApiCallQueue apiQueue;

  ApiCallHandler(ApiCallQueue apiQueue, Looper looper)
  {
    super(looper);
    this.apiQueue = apiQueue;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    String methodName = (String)msg.obj;
    LogUtil.e("ApiCallQueue", "call Api: " + methodName);
    // Size is read once, so only calls present when the message arrives are considered.
    int size = this.apiQueue.queue.size();
    ArrayList handled = new ArrayList();
    for (int i = 0; i < size; i++)
    {
      ApiCallQueue.ApiCall apiCall = (ApiCallQueue.ApiCall)this.apiQueue.queue.get(i);
      if (apiCall.methodName.equals(methodName))
      {
        if (apiCall.target.equals("DGC"))
          ApiCallQueue.invokeDgcCall(apiCall);
        else if (apiCall.target.equals("PaymentAPI"))
          ApiCallQueue.invokePaymentCall(apiCall);
        // Matches are removed after the loop because removing inside it would shift indexes and
        // skip entries; a call whose target is neither "DGC" nor "PaymentAPI" is still removed.
        handled.add(apiCall);
      }
    }
    for (int i = 0; i < handled.size(); i++)
      this.apiQueue.queue.remove(handled.get(i));
  }
}
