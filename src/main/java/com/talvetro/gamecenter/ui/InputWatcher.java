package com.talvetro.gamecenter.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the feedback page's confirm button only while the text holds more than blanks.
 */
final class InputWatcher implements TextWatcher {
	private SkynetFeedbackActivity activity;

	InputWatcher(SkynetFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.findViewById(810).setEnabled(s.toString().trim().length() > 0);
	}
}
