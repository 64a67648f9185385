package com.talvetro.gamecenter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.ui.PurchageActivity;
import com.talvetro.gamecenter.ui.ThanksDialog;
import com.talvetro.lib.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The game's payment API: its products, their purchase through PurchageActivity, and the delegate
 * that hears the results.
 */
public class PaymentAPI {
    private static PaymentAPI instance;

    private final Context context;
    private PaymentDelegate delegate;
    private List<Item> products;

    private PaymentAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PaymentAPI getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentAPI(context);
        }
        return instance;
    }

    public static PaymentAPI getInstance() {
        return getInstance(DGCInternal.getInstance().getAppContext());
    }

    public PaymentDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(PaymentDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The products, with what the player owns: the list saved after the last purchase ("products"),
     * else the packaged asset products.txt (a JSON array of items).
     */
    @SuppressWarnings("unchecked")
    public synchronized List<Item> productsList() {
        if (products == null) {
            try {
                products = (List<Item>) ThanksDialog.DialogHelper.readObjectFromStream(context.openFileInput("products"));
            } catch (Exception e) {
                // nothing saved yet
            }
        }
        if (products == null) {
            products = new ArrayList<Item>();
            try {
                JSONArray items = new JSONArray(FileUtil.readString(context.getAssets().open("products.txt"), "UTF-8"));
                for (int i = 0; i < items.length(); i++) {
                    products.add((Item) Item.createDescriptor().parse(items.getJSONObject(i)));
                }
            } catch (Exception e) {
                Log.e("PaymentAPI", "no products.txt", e);
            }
        }
        return products;
    }

    public Item findItemByIdentifier(String identifier) {
        for (Item item : productsList()) {
            if (item.product.identifier.equals(identifier)) {
                return item;
            }
        }
        return null;
    }

    /** Buys one of the products: PurchageActivity chooses the method and reports to the delegate. */
    public void purchaseProduct(Activity activity, String identifier) {
        Intent intent = new Intent(activity, PurchageActivity.class);
        intent.putExtra("identifier", identifier);
        activity.startActivity(intent);
    }

    public static PayableProduct toPayableProduct(Item item) {
        PayableProduct product = new PayableProduct();
        product.identifier = item.product.identifier;
        product.name = item.product.name;
        product.icon = item.product.icon;
        String price = item.getParam("price");
        product.price = price == null ? item.product.price : Float.parseFloat(price);
        product.isOwned = item.itemCount > 0;
        return product;
    }
}
