/*
 * Builds a feedback screen entirely in code: a white title line, a text box that takes the
 * leftover height, and a gray bottom bar with confirm and cancel buttons. onCreate reads the
 * density scale before buildViewHierarchy because the bar's padding is computed from it. The
 * confirm button starts disabled and gets the text box through FeedbackSubmitClickListener. An
 * InputWatcher is attached to the text box, and cancel goes through FeedbackCloseClickListener.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.gamecenter.config.ServerConfig;

/**
 * 反馈页面
 */
public class SkynetFeedbackActivity extends Activity {
	private final static int CONTENT_ID = 801;
	private final static int CONFIRM_ID = 810;
	private float density;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before buildViewHierarchy runs, since the bottom bar's padding is multiplied
		// by it.
		density = ServerConfig.getDensityScale(this);

		RelativeLayout contentView = new RelativeLayout(this);
		setContentView(contentView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		buildViewHierarchy(contentView);
	}

	private void buildViewHierarchy(RelativeLayout contentView) {

		LinearLayout layoutRoot = new LinearLayout(this);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		contentView.addView(layoutRoot, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		TextView title = new TextView(this);
		title.setId(CONTENT_ID);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setText("反馈与建议");

		layoutRoot.addView(title, param);

		EditText content = new EditText(this);
		content.setImeOptions(EditorInfo.IME_ACTION_DONE);
		content.setGravity(Gravity.LEFT | Gravity.TOP);
		content.setId(CONTENT_ID);
		// Weight 1 lets the text box take all vertical space left over after the title and the
		// bottom bar are measured.
		layoutRoot.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		content.addTextChangedListener(new InputWatcher(this));
		// 两个button

		LinearLayout bottom = new LinearLayout(this);
		bottom.setBackgroundColor(Color.GRAY);
		// Padding values are dp scaled by density; at density 1.5, 8 becomes 12 px and 4 becomes 6
		// px.
		bottom.setPadding((int) (8 * density), (int) (8 * density),
				(int) (8 * density), (int) (4 * density));
		layoutRoot.addView(bottom, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		Button ensureBtn = new Button(this);
		// Starts disabled; within this class only the InputWatcher attached above reacts to text
		// changes.
		ensureBtn.setEnabled(false);
		ensureBtn.setId(CONFIRM_ID);
		ensureBtn.setText("确认");
		// Zero width with weight 1 on both buttons splits the bar's width equally between them.
		bottom.addView(ensureBtn, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		ensureBtn.setOnClickListener(new FeedbackSubmitClickListener(
				SkynetFeedbackActivity.this, content));

		Button cancelBtn = new Button(this);
		cancelBtn.setText("取消");
		bottom.addView(cancelBtn, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		cancelBtn
				.setOnClickListener(new FeedbackCloseClickListener(
						SkynetFeedbackActivity.this));
	}
}
