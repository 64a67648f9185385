/*
 * Fills the login form with a generated account name and a random-digit password, then registers
 * that pair with the server. QuickRegisterCallback receives the reply and carries both values
 * forward, so the login that follows can store and report them.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;
import android.widget.EditText;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ServiceApi;

final class AutoAccountClickListener implements View.OnClickListener {
    private final EditText accountField;
    LoginDialog dialog;
    private final EditText passwordField;

    AutoAccountClickListener(LoginDialog loginDialog,EditText editText, EditText editText2) {
        dialog=loginDialog;
        accountField = editText;
        passwordField = editText2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.hideKeyboard();
        String generatedName = this.dialog.generateLedouName();
        String generateRandomDigits = this.dialog.generateRandomDigits();
        this.accountField.setText(generatedName);
        // Input type 1 is TYPE_CLASS_TEXT without the password variation, so the generated
        // password is shown in readable form rather than masked.
        this.passwordField.setInputType(1);
        this.passwordField.setText(generateRandomDigits);
        DGCInternal instance = DGCInternal.getInstance();
        ServiceApi.register(generatedName, generateRandomDigits, "1", new QuickRegisterCallback(this, instance, generateRandomDigits, generatedName));
    }

}
