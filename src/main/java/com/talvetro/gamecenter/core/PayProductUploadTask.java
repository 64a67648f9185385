/*
 * Uploads payment records kept in OfflineDB to "payments/create", one request per record, and
 * deletes each record the server accepts. A record is also deleted when the server answers with
 * code -2; other errors keep it for a later run. After a deletion following success, the order id
 * is reported to ClickTracker and sent.
 */
package com.talvetro.gamecenter.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.channel.ChargeConfig;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.analytics.ClickTracker;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseParser;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class PayProductUploadTask
  implements Runnable
{
  private DGCInternal internal = null;
  private final Context context;

  PayProductUploadTask(DGCInternal internal, Context context)
  {
    this.internal = internal;
    this.context = context;
  }

  @Override
  public final void run()
  {
    ArrayList<HashMap<String, String>> payProducts = OfflineDB.getInstance(this.internal.getAppContext()).getPayProducts();
    if ((payProducts != null) && (payProducts.size() > 0))
    {
      for (HashMap product : payProducts)
      {
        // Reachability is checked before every record, so a connection lost mid-run stops the loop
        // and the remaining records wait for a later run.
        if (!ContextUtil.isServerReachable(this.context))
          return;
        if (ServerConfig.debugEnabled)
          Log.d("test", "PayProduct:" + product.toString());
        HashMap params = new HashMap();
        params.put("type", (String)product.get("type"));
        params.put("price", (String)product.get("price"));
        params.put("recharge", (String)product.get("price"));
        params.put("quantity", (String)product.get("quantity"));
        // channel_id comes from the DGCInternal singleton, o_channel from a new ChargeConfig; both
        // are sent with every record.
        params.put("channel_id", DGCInternal.getInstance().getChannelId());
        params.put("paymethod", (String)product.get("method"));
        params.put("product_id", (String)product.get("product_id"));
        params.put("client_time", (String)product.get("client_time"));
        params.put("callback_use_time", (String)product.get("callback_use_time"));
        params.put("net_type", (String)product.get("net_type"));
        params.put("ip", (String)product.get("ip"));
        params.put("security_software", (String)product.get("security_software"));
        params.put("os", (String)product.get("os"));
        params.put("imsi", (String)product.get("imsi"));
        params.put("imei", (String)product.get("imei"));
        params.put("apk_sign", ContextUtil.md5Sign(this.internal.getAppContext()));
        params.put("sms_statue", (String)product.get("sms_statue"));
        params.put("o_channel", new ChargeConfig(this.internal.getAppContext()).getChannelId());
        // md5_file is included only when DGCInternal has a non-empty value.
        if (!TextUtils.isEmpty(this.internal.getMd5File()))
          params.put("md5_file", this.internal.getMd5File());
        // A non-error response is cast to Payment further down, so this parse must yield a Payment
        // on success.
        Object response = new ResponseParser(Net.buildRequest("POST", "payments/create", params, 4353)).parse(121);
        if ((response instanceof ResponseError))
        {
          if (((ResponseError)response).code == -2)
            OfflineDB.getInstance(this.context).deletePayProduct((String)product.get("_id"));
          LogUtil.e("DGCInternal", "updatePayProduct fail " + ((ResponseError)response).code + " " + ((ResponseError)response).message);
          continue;
        }
        // A record without _id, or whose delete fails, stays in OfflineDB and gets no ClickTracker
        // report, so it is uploaded again on the next run.
        if ((!TextUtils.isEmpty((CharSequence)product.get("_id"))) && (OfflineDB.getInstance(this.context).deletePayProduct((String)product.get("_id"))))
        {
          ClickTracker.addResult(((Payment)response).orderId, "1");
          ClickTracker.send();
        }
      }
    }
  }
}
