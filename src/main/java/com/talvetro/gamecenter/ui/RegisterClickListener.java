/*
 * Validates the registration form. When every check passes, it hides the keyboard and sends a
 * register request, and RegisterCallback gets the reply along with the username and password. Each
 * failed check shows a single toast.
 */
package com.talvetro.gamecenter.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ServiceApi;

import java.util.regex.Pattern;

final class RegisterClickListener implements View.OnClickListener {
	
	private final EditText usernameInput;
	private final EditText passwordInput;
	private final EditText confirmInput;
	LoginDialog dialog;

	RegisterClickListener(LoginDialog dialog, EditText usernameInput, EditText passwordInput, EditText confirmInput)
	{
		this.dialog = dialog;
		this.usernameInput = usernameInput;
		this.passwordInput = passwordInput;
		this.confirmInput = confirmInput;
	}
	@Override
	public void onClick(View v)
	{
		final DGCInternal internal = DGCInternal.getInstance();
		String username = usernameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String confirm = confirmInput.getText().toString().trim();
		// All three fields are trimmed, so whitespace-only input counts as empty. The confirm
		// field is not checked for emptiness, but a blank confirm fails the equality check below.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) )
		{
			dialog.showToast(internal.getString("chat_login_failed_empty"));
		}
		else if (Pattern.matches("[a-zA-Z][a-zA-Z0-9]{5,31}", username))
		{
			if (password.equals(confirm))
			{
				// Length is checked only after the match test, so a mismatch reports not-equal
				// even when the password is too short: 'abc' with 'abd' shows the not-equal toast.
				if (password.length() < 6 || password.length() > 32)
				{
					dialog.showToast(internal.getString("chat_register_password_invalid"));
				}
				else
				{
					dialog.hideKeyboard();
					ServiceApi.register(username, password, null, new RegisterCallback(this, internal, username, password));
				}
			}
			else
			{
				dialog.showToast(internal.getString("chat_register_password_not_equal"));
			}
		}
		else
		{
			dialog.showToast(internal.getString("chat_register_username_invalid"));
		}
	}
}
