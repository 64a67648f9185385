package com.linktech.linksmspayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import carrierstub.Carrier;

/**
 * Stand-in for China Unicom's wgame SMS payment screen: sends the SMS and returns at once with
 * result 0 (paid) only when a test has set it, else 1 and an error text.
 */
public class LinkSMSMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        Carrier.sendSms(this, null, "" + args.getCharSequence("softcode") + args.getCharSequence("goodsubid"));
        Intent result = new Intent();
        result.putExtra("result", Carrier.paid() ? 0 : 1);
        if (!Carrier.paid()) {
            result.putExtra("errorstr", "not paid");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
