/*
 * Finishes the feedback activity when the submission progress dialog is cancelled; the request
 * that was already sent is not touched here.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class FeedbackCancelListener
  implements DialogInterface.OnCancelListener
{

  private FeedbackSubmitClickListener owner;

  FeedbackCancelListener(FeedbackSubmitClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    owner.activity.finish();
  }

}
