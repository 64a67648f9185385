/*
 * Shows a store screen of PaymentAPI products in a ListView under a top bar, one product per row
 * in portrait and two per row in landscape. ProductAdapter filters the product list once, at
 * construction, and builds fresh item views for every row, registering each item view that has a
 * product in itemViews. Clicks on item layouts, buy buttons and the close icon all go to one
 * shared listener. HeightAnimator threads can collapse or expand an item's height step by step,
 * sending each step to the handler rather than touching views themselves, with ItemTag caching the
 * measured heights. Configuration changes and onDestroy stop those threads and clear itemViews
 * before the list is rebuilt or discarded.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.ParamCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品中心
 */
public class SkynetProductActivity extends Activity {

    /**
     * The list view is placed with a BELOW rule on this id, so it must match the id set on the top
     * bar in initTop.
     */
    private static final int TOP_BAR_ID = 800;

    private static final int BUY_BUTTON_ID = 2049;     //购买

    private static final int CLOSE_BUTTON_ID = 2050;

    private static final int DESC_ID = 2051;

    /**
     * Each item's RelativeLayout resolves ALIGN_TOP, RIGHT_OF, LEFT_OF and BELOW rules against
     * these ids among its own children, so reusing them in every item does not clash.
     */
    private static final int ICON_ID = 2052;

    private static final int ITEM_LAYOUT_ID = 2053;

    /**
     * Set in onCreate before any view is built; every pixel size here is a dp value multiplied by
     * it, for example 90 dp at density 2 gives a 180 px icon.
     */
    private float density;

    private static final String TAG = "SkynetProductActivity";

    /**
     * Static, so one loader is shared by every instance of this activity.
     */
    private static IconLoader productIconLoader = new IconLoader();

    /**
     * Stored as the tag of each item layout; maxHeight and minHeight stay -1 until the first
     * expand pass of HeightAnimator measures them, after which both collapse and expand reuse
     * them.
     */
    final class ItemTag {
        int position;

        /**
         * The animator sets this back to null when it leaves its run loop; stopAnimators only acts
         * on tags where it is non-null.
         */
        HeightAnimator animator = null;

        float maxHeight = -1;

        float minHeight = -1;

    }

    /**
     * Assigned and filled by the ProductAdapter constructor, not by the activity itself.
     */
    List<Item> products;

    /**
     * 1 for portrait and 2 for landscape, as returned by getScreenOrientation; it doubles as the
     * number of products per list row and the divisor in getCount.
     */
    int orientation;

    private RelativeLayout root;

    private ProductAdapter adapter;

    private PaymentAPI paymentApi;

    private ListView productListView;

    private AdapterView.OnItemClickListener itemClickListener = new ProductItemClickListener(
            this);

    private View.OnClickListener clickListener = new ProductListClickListener(
            SkynetProductActivity.this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation must be known before the adapter is asked for its row count.
        orientation = getScreenOrientation();
        // Must be set before the ProductAdapter constructor runs, since that constructor reads
        // productsList from it.
        paymentApi = PaymentAPI.getInstance(this);
        density = ServerConfig.getDensityScale(this);

        root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        buildViewHierarchy(root);

        // productListView only exists after buildViewHierarchy, so the adapter is attached
        // afterwards.
        adapter = new ProductAdapter();
        productListView.setAdapter(adapter);
        productListView.setOnItemClickListener(itemClickListener);
    }

    // 界面消息处理
    private Handler handler = new ProductMessageHandler(this);

    // 获取View的确切高度
    private void getViewHeight(final View view, final HeightCallback callback) {
        // Posting runs HeightReporter later on the view's message queue, after the current getView
        // call has returned, so the height is read once the view has had a chance to be laid out.
        view.post(new HeightReporter(this, callback, view));
    }

    protected void onDestroy() {
        // Animators must be stopped before itemViews is cleared, because stopAnimators finds them
        // only through the views in that map.
        stopAnimators();
        itemViews.clear();
        super.onDestroy();
    }

    /**
     * Setting state to -1 sends run into its default branch, which returns; interrupt breaks a
     * thread out of pause or a step's sleep so it reaches that check at once.
     */
    private void stopAnimators() {
        for (View itemView : itemViews.values()) {
            Object tag = itemView.getTag();
            if (tag instanceof ItemTag && ((ItemTag) tag).animator != null) {
                HeightAnimator animator = ((ItemTag) tag).animator;
                // State is changed before interrupt so that when the interrupted wait or sleep
                // throws, the caught exception leads back to the switch, which now exits.
                animator.state = -1;
                animator.interrupt();
            }
        }
    }

    private void buildViewHierarchy(RelativeLayout contentView) {
        initTop(contentView);

        ListView products = new ListView(this);
        products.setCacheColorHint(0);
        products.setBackgroundColor(0xf6f6f6f6);
        // The blank drawable as selector hides the default highlight on pressed rows.
        products.setSelector(getNullDrawable());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Keeps the list below the top bar instead of overlapping it.
        params.addRule(RelativeLayout.BELOW, TOP_BAR_ID);
        productListView = products;
        contentView.addView(products, params);
    }

    private Drawable getNullDrawable() {
        return new BlankDrawable(this);
    }

    /**
     * Re-reading orientation changes how many products each row holds, so cached item views and
     * running animators no longer match their rows; both are dropped and the adapter rebuilds
     * every row.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        this.orientation = getScreenOrientation();
        stopAnimators();
        this.itemViews.clear();
        this.adapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化顶部
     */
    private void initTop(RelativeLayout rootLayout) {
        final DGCInternal dgc = DGCInternal.getInstance(this);
        final float density = this.density;
        FrameLayout topLayout = new FrameLayout(this);
        Drawable background = dgc
                .getDrawable("dgc_bg_top_bar.9.png");
        topLayout.setBackgroundDrawable(background);
        topLayout.setId(TOP_BAR_ID);
        rootLayout.addView(topLayout, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout titleLayout = new RelativeLayout(this);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.addView(titleLayout, new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        /** 返回按钮 */
        TabView backButton = new TabView(this);
        backButton.setTextColor(Color.WHITE);
        backButton.setTextSize(16);
        backButton.setGravity(Gravity.CENTER);
        backButton.setText(DGCInternal.getInstance().getString("BACK"));
        // Built and styled but hidden with GONE, so it takes no space and gets no click listener
        // here.
        backButton.setVisibility(View.GONE);
        backButton.setPadding((int) (10 * density), 0, 0, (int) (3 * density));
        final Drawable backDrawable = dgc
                .getDrawable("dgc_btn_mainback01.png");
        final Drawable backDrawableSelected = dgc
                .getDrawable("dgc_btn_mainback02.png");
        backButton.setBackgrounds(backDrawable, backDrawableSelected);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.topMargin = (int) (8 * density);
        backParams.leftMargin = (int) (10 * density);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(backButton, backParams);

        TextView titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setText("商城");
        titleView.setEllipsize(TruncateAt.END);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (4 * density);
        // Side margins of 120 dp leave room for the back and close controls; the single-line title
        // is ellipsized at the end when the width left is too short.
        titleParams.leftMargin = (int) (120 * density);
        titleParams.rightMargin = (int) (120 * density);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, titleParams);

        ImageView closeView = new ImageView(this);
        closeView.setId(CLOSE_BUTTON_ID);
        // Shares clickListener with item layouts and buy buttons; each source carries its own id
        // (CLOSE_BUTTON_ID, ITEM_LAYOUT_ID, BUY_BUTTON_ID).
        closeView.setOnClickListener(clickListener);
        Drawable closeDrawable = dgc
                .getDrawable("dgc_btn_close.png");
        closeView.setBackgroundDrawable(closeDrawable);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(closeView, closeParams);
    }

    @Override
    protected void onResume() {
        // Rebuilding rows re-runs createItemView, which recomputes the bought state from
        // PaymentAPI.toPayableProduct; the product list itself is not fetched again.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Returns 2 when the default display is wider than tall, otherwise 1, so a square display
     * counts as portrait; 1280 by 720 gives 2.
     */
    public int getScreenOrientation() {
        Display localDisplay = getWindowManager().getDefaultDisplay();
        return localDisplay.getWidth() > localDisplay.getHeight() ? 2 : 1;
    }

    /**
     * Receives an item layout's measured height and writes it into that layout's TableRow params,
     * fixing the item's height; a zero height is logged with its position but still applied.
     */
    static class HeightCallback {

        ProductAdapter adapter;

        final int position;

        final TableRow.LayoutParams params;

        final LinearLayout layout;

        HeightCallback(ProductAdapter adapter, int position,
                TableRow.LayoutParams params, LinearLayout layout) {
            this.position = position;
            this.params = params;
            this.layout = layout;
        }

        public void setHeight(int height) {
            // Logged only to flag the position; the zero is still written below.
            if (height == 0) {
                LogUtil.e(TAG, " " + position);
            }
            params.height = height;
            layout.setLayoutParams(params);
        }

    }

    /**
     * Payload of handler message 21862, carrying the params and the view they should be applied
     * to.
     */
    final class HeightUpdate {
        ViewGroup.LayoutParams params;

        View view;

        TextView title;
    }

    /**
     * Row n covers orientation products starting at n times orientation, so item views are built
     * per product while the list counts rows.
     */
    final class ProductAdapter extends BaseAdapter {

        private LinearLayout layout;

        private SkynetProductActivity outerProductActivity;

        /**
         * Resets products to a new list, then copies PaymentAPI's list into it; a null or empty
         * source leaves products empty and every row count at zero.
         */
        public ProductAdapter() {
            super();
            outerProductActivity = SkynetProductActivity.this;
            products = new ArrayList<Item>();
            List<Item> prods = paymentApi.productsList();
            if (prods == null || prods.size() <= 0) {
                return;
            }
            // Only the first product's params are decrypted and checked, and the resulting flag
            // can only ever drop that first product.
            String liveParams = prods.get(0).params;
            boolean isActive = false;
            if (liveParams != null) {
                try {
                    String json = new ParamCipher("skynet_p")
                            .decrypt(liveParams.trim());
                    JSONObject drawMsg = new JSONObject(json);
                    isActive = drawMsg.optBoolean("is_active");
                } catch (JSONException e) {
                    // 解析失败时视为未激活
                }
            }
            for (int i = 0, size = prods.size(); i < size; i++) {
                // With 4 products and is_active true, products ends up holding the last 3.
                if (i == 0 && isActive) {
                    continue;
                }
                products.add(prods.get(i));
            }
        }

        /**
         * Ceiling division of the product count by orientation; 5 products in landscape give 5 / 2
         * = 2 remainder 1, so 3 rows, the last with an empty second cell.
         */
        public final int getCount() {
            return products.size() % orientation == 0 ? products.size()
                    / orientation : products.size() / orientation + 1;
        }

        public final Object getItem(int position) {
            // Takes a product index, not a row index; createItemView passes product indexes.
            return products.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView,
                ViewGroup parent) {
            // A new layout is built on every call and convertView is not reused, so each call
            // rebuilds item views and registers them again in itemViews.
            layout = new LinearLayout(outerProductActivity);
            TableRow row = new TableRow(outerProductActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            layout.addView(row, params);
            // 判断屏幕是横屏还是竖屏
            if (orientation == 2) {
                // In landscape row r shows products 2r and 2r+1, so row 2 shows products 4 and 5.
                row.addView(createItemView(position * 2));// 增加column
                // 加入其中两列类添加一个竖直的分割线
                View separatorView = new View(outerProductActivity);
                separatorView.setBackgroundColor(0xdededede);
                // With two int arguments this is addView(child, width, height): a separator 1 px
                // wide at full row height.
                row.addView(separatorView, 1, -1);
                row.addView(createItemView(position * 2 + 1));
            } else {
                // In portrait row r shows product r alone.
                row.addView(createItemView(position));
            }
            return layout;
        }

        // add item View;
        private LinearLayout createItemView(int position) {
            final DGCInternal dgc = DGCInternal.getInstance();
            LinearLayout itemLayout = new LinearLayout(outerProductActivity);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setId(ITEM_LAYOUT_ID);

            // 嵌套一层RelativeLayout，用于处理Icon和Desc
            RelativeLayout descLayout = new RelativeLayout(
                    outerProductActivity);
            itemLayout.addView(descLayout,
                    new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));

            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // Weight 1 on each cell gives both cells of a landscape row an equal share of its
            // width.
            params.weight = 1;
            params.setMargins(0, (int) (20 * density), 0, (int) (20 * density));
            itemLayout.setLayoutParams(params);
            final Map<Integer, View> itemViewMap = itemViews;
            // Indexes past the end, such as the second cell of the last landscape row when the
            // count is odd, get an empty layout with no tag, listener or itemViews entry.
            if (position < products.size()) {

                // The callback later writes the measured height into the same params object set on
                // this layout above.
                getViewHeight(
                        itemLayout,
                        new HeightCallback(SkynetProductActivity.ProductAdapter.this, position,params,itemLayout));

                // ItemTag 初始化
                ItemTag tag = new ItemTag();
                // A fresh tag puts minHeight and maxHeight back to -1 for each rebuilt view, so
                // the next expansion measures them again.
                tag.position = position;
                itemLayout.setTag(tag);
                itemLayout.setOnClickListener(clickListener);
                Item item = (Item) getItem(position);
                PayableProduct product = PaymentAPI.toPayableProduct(item);

                // 判断是否购买过
                boolean isBought = false;
                // Only product types 0 and 2 can show as bought; items of any other type keep a
                // visible buy button.
                if (item.product.type == 0
                        || item.product.type == 2) {
                    if (product.isOwned) {
                        isBought = true;
                    }
                }

                ImageView icon = new ImageView(outerProductActivity);
                icon.setId(ICON_ID);

                // A null result falls back to the bundled default icon; the callback is handed the
                // ImageView to update.
                Drawable iconDrawable = productIconLoader.loadIcon(product.icon,
                        new IconLoader.IconCallback(this, icon));
                icon.setImageDrawable(iconDrawable == null ? dgc
                        .getDrawable("dgc_item_default_icon.png")
                        : iconDrawable);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        (int) (90 * density), (int) (90 * density));
                imageParams.leftMargin = (int) (10 * density);
                descLayout.addView(icon, imageParams);

                StateButton btn = new StateButton(outerProductActivity);
                btn.setText("购买");
                // Only on screens with density below 1 is the buy label set to 20.
                if (density < 1) {
                    btn.setTextSize(20);
                }
                btn.setTextColor(Color.WHITE);
                btn.setId(BUY_BUTTON_ID);
                final Drawable normalBg = dgc
                        .getDrawable("chat_button_bg_green2.9.png");
                final Drawable selectedBg = dgc
                        .getDrawable("chat_button_bg_green_selected2.9.png");
                btn.setBackgrounds(normalBg, selectedBg);
                btn.setOnClickListener(clickListener);
                // The buy button's tag holds the Item, while the item layout's tag holds an
                // ItemTag; the shared listener gets one or the other depending on which view was
                // clicked.
                btn.setTag(item);
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                        (int) (75 * density), (int) (55 * density));
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btnParams.addRule(RelativeLayout.ALIGN_TOP, icon.getId());

                btnParams.setMargins(0,
                        (int) (5 * density),
                        (int) (10 * density),
                        0);

                descLayout.addView(btn, btnParams);

                // INVISIBLE rather than GONE keeps the button's space, so the title block's
                // LEFT_OF rule and the description's BELOW rule still place against it.
                if (isBought) {
                    btn.setVisibility(Button.INVISIBLE);
                } else {
                    btn.setVisibility(Button.VISIBLE);
                }

                LinearLayout descTitleLayout = new LinearLayout(
                        outerProductActivity);
                descTitleLayout.setId(34822);
                descTitleLayout.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = (int) (10 * density);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
                layoutParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());

                // Sitting between the icon and the buy button keeps long titles from running under
                // the button.
                layoutParams.addRule(RelativeLayout.LEFT_OF, btn.getId());
                descLayout.addView(descTitleLayout, layoutParams);

                TextView title = new TextView(outerProductActivity);
                if (isBought) {
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    // For a 3-character name the red span runs from index 3 to the end, covering
                    // only the bought suffix; the rest keeps the black text color set below.
                    style.append(product.name + "  (已购买)");
                    style.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                            product.name.length() - 1,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(Color.RED),
                            product.name.length(), style.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    title.setText(style);
                } else {
                    title.setText(product.name);
                }
                title.setTextColor(Color.BLACK);
                title.setSingleLine();

                descTitleLayout.addView(title, LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);

                TextView price = new TextView(outerProductActivity);
                price.setText("￥" + product.price);
                price.setTextColor(0xff009900);
                descTitleLayout.addView(price);

                TextView desc = new TextView(outerProductActivity);
                desc.setTag(Boolean.valueOf(false));
                desc.setText(item.product.description);

                desc.setId(DESC_ID);
                desc.setSingleLine(true);

                desc.setMaxLines(1);
                // valueOf("END") yields TruncateAt.END, which cuts long text on its one line with
                // a trailing ellipsis.
                desc.setEllipsize(TruncateAt.valueOf("END"));
                desc.setTextColor(0xff999999);

                RelativeLayout.LayoutParams descParam = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                descParam.setMargins(
                        (int) (10 * density),
                        (int) (0 * density),
                        (int) (10 * density), 0);

                descParam.addRule(RelativeLayout.BELOW, btn.getId());

                descParam.addRule(RelativeLayout.RIGHT_OF, icon.getId());

                descLayout.addView(desc, descParam);

                // Registered under its product index, which is how stopAnimators and other users
                // of itemViews reach the view.
                itemViewMap.put(position, itemLayout);
            }
            return itemLayout;
        }

    }

    // 商品项视图
    Map<Integer, View> itemViews = new ProductViewMap(this);

    /**
     * Background thread that collapses (state 0) or expands (state 1) a view's height in 25 steps,
     * sleeping 10 ms between steps and sending each new height to the handler as message 21862.
     * After a finished pass it waits until wake is called again; any other state clears
     * tag.animator and ends the thread.
     */
    final class HeightAnimator extends Thread {
        private SkynetProductActivity outerProductActivity;

        private float minHeight;

        private float targetHeight;

        private float stepHeight;

        /**
         * Read before each step and after each pass, so a change from another thread takes effect
         * at the next step or after a wake.
         */
        public int state = -1;

        private View view;

        private boolean running = true;

        private boolean started = true;

        private TextView title;

        public HeightAnimator(View view, TextView title) {
            super();
            outerProductActivity = SkynetProductActivity.this;
            this.view = view;
            this.title = title;
        }

        /**
         * The first call starts the thread, later calls notify it out of pause; both run while
         * holding this animator's monitor, which notify requires.
         */
        public final synchronized void wake() {
            try {
                if (started) {
                    started = false;
                    start();
                    return;
                }
                this.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private synchronized void pause() throws InterruptedException {
            // wait must hold this monitor, so the method is synchronized; the notify in wake ends
            // the wait.
            this.wait();
        }

        public final void run() {
            while (running) {
                // Re-read on each pass so heights cached by an earlier expand are seen by a later
                // collapse.
                ItemTag tag = (ItemTag) view.getTag();
                switch (state) {
                case 0:
                    try {
                        targetHeight = tag.maxHeight;
                        minHeight = tag.minHeight;
                        // Each step moves 1/25 of the span; heights of 100 and 200 give steps of
                        // 4.
                        stepHeight = (targetHeight - minHeight) / 25f;
                        float currentHeight = view.getHeight();
                        // Stops when the height reaches minHeight or the state changes; the step
                        // is truncated to int on each pass.
                        while (currentHeight > minHeight && state == 0) {
                            ViewGroup.LayoutParams params = view
                                    .getLayoutParams();
                            params.height = (int) (params.height - stepHeight);
                            // The new height is written into the view's params here, and message
                            // 21862 carries them to the handler to apply.
                            Message msg = handler.obtainMessage(21862);
                            HeightUpdate update = outerProductActivity.new HeightUpdate();
                            update.params = params;
                            update.view = view;
                            msg.obj = update;
                            handler.sendMessage(msg);
                            currentHeight = params.height;
                            sleep(10);
                        }
                        // Once the loop ends, message 21863 carries the title view to the handler.
                        Message endMessage = handler.obtainMessage(21863);
                        endMessage.obj = title;
                        handler.sendMessage(endMessage);

                        // Pauses only if the state was not changed mid-pass; otherwise the loop
                        // runs again at once with the new state.
                        if (state == 0) {
                            pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // The first expansion measures: the current height becomes the minimum and
                        // the current height plus the extra text height becomes the maximum, both
                        // cached in the tag for later passes.
                        float extraHeight = measureExtraHeight(title);
                        if (tag.maxHeight != -1 && tag.minHeight != -1) {
                            targetHeight = tag.maxHeight;
                            minHeight = tag.minHeight;
                        } else {
                            targetHeight = view.getHeight() + extraHeight;
                            minHeight = view.getHeight();
                            tag.minHeight = minHeight;
                            tag.maxHeight = targetHeight;
                            view.setTag(tag);
                        }
                        // Same 1/25 step as collapse, for example an extra 60 px gives steps of
                        // 2.4, truncated to int when added below.
                        stepHeight = (targetHeight - minHeight) / 25f;

                        float height = view.getHeight();
                        HeightUpdate update = outerProductActivity.new HeightUpdate();
                        while (height < targetHeight && state == 1) {
                            ViewGroup.LayoutParams params = view
                                    .getLayoutParams();
                            params.height = (int) (params.height + stepHeight);
                            // Keeps a step from leaving the height below the collapsed minimum.
                            if (params.height < minHeight) {
                                params.height = (int) minHeight;
                            }
                            Message msg = handler.obtainMessage(21862);
                            update.params = params;
                            update.view = view;
                            msg.obj = update;
                            handler.sendMessage(msg);
                            height = params.height;
                            sleep(10);
                        }
                        if (state == 1) {
                            pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    tag.animator = null;
                    return;
                }
                // The thread was created without a Runnable, so Thread.run does nothing here and
                // the loop goes on to read the state again.
                super.run();
            }
        }

        // 文本超出一行时需要增加的高度
        private float measureExtraHeight(TextView titleView) {
            // Estimates the line count as the unwrapped text width over the view width, plus one,
            // and adds one current height per extra line; text 450 px wide in a 200 px view gives
            // 2.25, so 3 lines and twice the current height added.
            TextPaint paint = titleView.getPaint();
            float width = Layout.getDesiredWidth(titleView.getText(), paint);

            float contextWidth = titleView.getWidth();
            float perHeight = titleView.getHeight();
            int lines = 0;
            if (width / contextWidth > 1.0f) {
                lines = (int) ((width / contextWidth) + 1);
            }

            float extraHeight = lines * perHeight - perHeight;
            // Text that fits gives 0 lines and a negative result, which is clamped to 0.
            return extraHeight > 0 ? extraHeight : 0;
        }
    }

}
