/*
 * A Handler that carries out layout changes sent to it as messages, dispatched by msg.what.
 */
package com.talvetro.gamecenter.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

final class ProductMessageHandler extends Handler
{
	private SkynetProductActivity activity;
	
	 ProductMessageHandler(SkynetProductActivity activity) {
		super();
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		// For 21862 the message object must be a HeightUpdate; its params replace the target
		// view's layout params.
		if (msg.what == 21862) {
			SkynetProductActivity.HeightUpdate info = (SkynetProductActivity.HeightUpdate)msg.obj;
			info.view.setLayoutParams(info.params);
		} else if (msg.what == 21863) {
			// For 21863 the object must be a TextView, which is collapsed to one line ending in an
			// ellipsis, with its tag set to Boolean false.
			TextView textView = (TextView)msg.obj;
			textView.setMaxLines(1);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			textView.setTag(Boolean.valueOf(false));
		}
	}
}
