package com.talvetro.gamecenter.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;
import java.util.regex.Pattern;

final class ModifyAccountClickListener implements View.OnClickListener {

	private final DGCInternal internal;
	private final EditText oldPasswordInput;
	private final EditText newPasswordInput;
	private final EditText confirmPasswordInput;
	private final EditText usernameInput;
	private final boolean isNewAccount;
	LoginDialog dialog;

	ModifyAccountClickListener(LoginDialog dialog, boolean isNewAccount, DGCInternal internal, EditText usernameInput,
			EditText newPasswordInput, EditText confirmPasswordInput, EditText oldPasswordInput)
	{
		this.dialog = dialog;
		this.isNewAccount = isNewAccount;
		this.internal = internal;
		this.usernameInput = usernameInput;
		this.newPasswordInput = newPasswordInput;
		this.confirmPasswordInput = confirmPasswordInput;
		this.oldPasswordInput = oldPasswordInput;
	}

	@Override
	public final void onClick(View v) {
		// A player without a password takes this path even when isNewAccount is false, and then no
		// old_password is sent.
		if (isNewAccount || !internal.getPlayer().hasPassword)
		{
			// 设置帐号和密码
			String username = usernameInput.getText().toString().trim();
			String newPassword = newPasswordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText().toString();
			// The username must start with a letter and have 6 to 32 letters or digits in total:
			// 'a12345' passes, while '1abcde' and 'abc' fail.
			if (Pattern.matches("[a-zA-Z][a-zA-Z0-9]{5,31}", username))
			{
				// Passwords are not trimmed, unlike the username, so leading or trailing spaces
				// count toward the 6 to 32 length.
				if (newPassword.length() >= 6 && newPassword.length() <= 32)
				{
					if (newPassword.equals(confirmPassword))
					{
						dialog.hideKeyboard();
						String oldPassword = null;
						if (isNewAccount)
						{
							String autoPwdKey = internal.getStoredString("automatically_generated_user_pwd");
							// The stored value is decrypted via getLogger(); ModifyAccountCallback
							// removes this preference after a successful update.
							oldPassword = internal.getLogger().decrypt(autoPwdKey);
						}
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("nickname", username);
						params.put("new_password", newPassword);
						if (isNewAccount)
						{
							params.put("old_password", oldPassword);
						}
						params.put("type", "2");
						// The chosen username is passed to the callback so it can set the player's
						// nickname locally on success.
						Net.request("POST", "account/update_security", params, 4353, -1, new ModifyAccountCallback(this, internal, username));
					}
					else
					{
						dialog.showToast(internal.getString("chat_modify_password_not_equal"));
					}
				}
				else
				{
					dialog.showToast(internal.getString("chat_modify_password_invalid"));
				}
			}
			else
			{
				dialog.showToast(internal.getString("chat_modify_username_invalid"));
			}
		}
		else
		{
			// 原密码修改
			String oldPassword = oldPasswordInput.getText().toString();
			String newPassword = newPasswordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText().toString();
			// Only an empty old password is rejected here; its length is not checked.
			if (!TextUtils.isEmpty(oldPassword))
			{
				if (newPassword.length() >= 6 && newPassword.length() <= 32)
				{
					if (newPassword.equals(confirmPassword))
					{
						dialog.hideKeyboard();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("old_password", oldPassword);
						params.put("new_password", newPassword);
						params.put("type", "2");
						Net.request("POST", "account/update_security", params, 4353, -1, new ModifyPasswordCallback(this, internal));
					}
					else
					{
						dialog.showToast(internal.getString("chat_modify_password_not_equal"));
					}
				}
				else
				{
					dialog.showToast(internal.getString("chat_modify_password_invalid"));
				}
			}
			else
			{
				dialog.showToast(internal.getString("chat_modify_old_pwd_empty"));
			}
		}
	}

}
