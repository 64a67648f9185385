package com.talvetro.gamecenter.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the feedback page's confirm button (810) only while the text holds more than blanks.
 */
final class InputWatcher implements TextWatcher {
	private final SkynetFeedbackActivity activity;

	InputWatcher(SkynetFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.findViewById(810).setEnabled(s.toString().trim().length() > 0);
	}
}
