/*
 * On a click, gathers the typed feedback plus the current player and game ids into a form map,
 * shows a cancelable progress dialog, and POSTs the map to feedback/create. FeedbackCallback later
 * dismisses the dialog and closes the activity. FeedbackCancelListener closes the activity if the
 * user cancels the dialog first.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

final class FeedbackSubmitClickListener
  implements View.OnClickListener
{

  /**
   * Package-private so that FeedbackCallback and FeedbackCancelListener can finish the activity
   * through their owner reference.
   */
  SkynetFeedbackActivity activity;
  private final EditText descriptionInput;

  FeedbackSubmitClickListener(SkynetFeedbackActivity activity, EditText descriptionInput) {
    this.activity = activity;
    this.descriptionInput = descriptionInput;
  }

  @Override
  public final void onClick(View v)
  {
    DGCInternal sdk = DGCInternal.getInstance(this.activity);
    Player player = sdk.getPlayer();
    GameInfo currentGame = sdk.getGameInfo();
    HashMap params = new HashMap();
    params.put("type", "0");
    params.put("desc", this.descriptionInput.getText().toString());
    params.put("email", "");
    // A missing player or game gives an empty string instead of null, so every key is always
    // present in the request.
    params.put("player_id", player != null ? player.id : "");
    params.put("game_id", currentGame != null ? currentGame.id : "");
    params.put("sdk_version", ServerConfig.sessionId);

    ProgressDialog progressDialog = new ProgressDialog(this.activity);
    progressDialog.setMessage("正在提交您的反馈...");
    // The cancel listener is attached before show(), so backing out while the request is pending
    // closes the screen.
    progressDialog.setOnCancelListener(new FeedbackCancelListener(this));
    progressDialog.show();

    // The progress dialog and SDK instance are handed to the callback, which owns dismissing the
    // dialog once the server answers.
    Net.request("POST", "feedback/create", params, 4353, -1, new FeedbackCallback(this, progressDialog, sdk));
  }

}
