package com.estore.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import carrierstub.Carrier;

/**
 * Stand-in for China Telecom's e-store payment screen: returns at once with resultCode 0 (paid) only
 * when a test has set it, else 1 (unpaid).
 */
public class TypaySdkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("resultCode", Carrier.paid() ? 0 : 1);
        if (Carrier.paid()) {
            result.putExtra("orderSn", "cte" + System.currentTimeMillis());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
