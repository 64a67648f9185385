/*
 * Builds advertisement views from bitmaps and attaches each one as its own window through the
 * activity's WindowManager. There are three kinds: a top-centred banner that shakes, an image
 * placed at one of nine screen anchors that slides or scales in, and a centred white rounded
 * dialog with a close button. Adding and removing windows is posted to a main-looper Handler as
 * small Runnable helpers, and those helpers read the package-private fields windowManager, views,
 * displayMetrics and userClickListener directly. The class also has static builders that turn
 * org.json maps into JavaScript call strings of the form DGC.Application.name(json).
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.ui.TabView;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdOverlay {

    private AdOverlay() {}

    /**
     * The Handler is bound to the main looper, so every runner posted through it touches views on
     * the UI thread whichever thread called in. displayMetrics is filled only once, here, and all
     * later offsets and shake pivots use these stored pixel sizes.
     */
    public AdOverlay(Activity activity) {
        handler = new Handler(Looper.getMainLooper());
        views = new ArrayList<View>();
        // flags is later passed to setBackgroundColor for dialog containers in attachOverlay, so
        // it acts as their ARGB background colour; setFlags replaces it.
        flags = 0x55555555;
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * The add is deferred. The view only reaches the window manager and the views list when
     * AddViewRunner runs on the main thread, so hasViews can still be false right after this
     * returns. The lock covers the post, not the later add. If post throws, the trace is printed
     * and the view is never added.
     */
    private void addViewToWindow(View v, WindowManager.LayoutParams param) {
        synchronized (views) {
            try {
                handler.post(new AddViewRunner(this, v, param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the bitmap in a top-centred ImageView inside a FrameLayout, attaches it as a window,
     * and starts the shake. The returned container is the same object that was added to the
     * window, which is what removeView needs.
     */
    public final View createAdView(Bitmap bitmap, boolean isDialog, boolean cancelable,
                                         View.OnClickListener clickListener, View.OnTouchListener touchListener) {
        ImageView adImage = new ImageView(this.activity);

        FrameLayout adContainer = new FrameLayout(this.activity);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        adImage.setScaleType(ScaleType.CENTER);
        adImage.setImageBitmap(bitmap);
        adImage.setOnClickListener(clickListener);
        adImage.setOnTouchListener(touchListener);
        // The negative top margin draws the image 10 px above the container's top edge.
        lp.setMargins(0, -10, 0, 0);
        adContainer.addView(adImage, lp);

        // A dialog gets a full-height window; otherwise the height is the bitmap height plus 15 px
        // so the shake rotation has room below the image.
        this.attachOverlay(adContainer, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0,
                LayoutParams.MATCH_PARENT, isDialog ? LayoutParams.MATCH_PARENT : bitmap.getHeight() + 15,
                isDialog);
        // This check runs after attachOverlay, so when isDialog is true it sees the close button
        // that attachOverlay has just stored in closeButton.
        if (this.closeButton != null && this.closeButton.getVisibility() == View.VISIBLE) {
            this.closeButton.setVisibility(View.GONE);
        }
        // The add and the shake are posted to the same main-thread Handler, so the add runs first
        // and the animation starts on a view that is already attached.
        handler.post(new ShakeAnimationRunner(this, adImage));
        return adContainer;
    }

    /**
     * Has two paths. When isDialog is set and AdUtils.isBitmapBlank does not report the bitmap
     * blank, it builds a centred rounded dialog (the same layout as addDialogOverlay) and returns
     * its root. Otherwise it gives the bitmap to FrameAnimationView.setFrameAnimation along with
     * xItems, yItems and delay. It then picks an anchor from the exact fractions x and y and
     * returns the FrameLayout root.
     */
    public final View createPositionedAdView(Bitmap bitmap, int xItems, int yItems,
                                       int delay, boolean isDialog, float x, float y,
                                       boolean cancelable, OnClickListener clickListener) {
        View view;
        if (isDialog && !AdUtils.isBitmapBlank(bitmap)) {
            RelativeLayout rootLayout = new RelativeLayout(this.activity);
            // density scales the fixed unit sizes below. With density 2.0, the 10-unit padding
            // becomes 20 px on each side.
            float density = ServerConfig.getDensityScale(this.activity);
            DGCInternal dgc = DGCInternal.getInstance();

            RelativeLayout dialogLayout = new RelativeLayout(this.activity);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] { Color.WHITE, Color.WHITE, Color.WHITE });
            drawable.setCornerRadius(20.0f);
            dialogLayout.setBackgroundDrawable(drawable);
            dialogLayout.setPadding((int) (10.0f * density), (int) (10.0f * density),
                    (int) (10.0f * density), (int) (10.0f * density));

            // The box is the scaled bitmap plus padding on both sides. For a 600x400 scaled bitmap
            // at density 1.5, (int)(10*1.5)=15, so the box is 630x430 px, centred in rootLayout.
            Bitmap dialogBitmap = scaleBitmapToScreen(activity, bitmap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    dialogBitmap.getWidth() + (int) (10.0f * density) * 2, dialogBitmap.getHeight() + (int) (10.0f * density) * 2);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(dialogLayout, layoutParams);

            ImageView adImage = new ImageView(this.activity);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adImage.setImageBitmap(dialogBitmap);
            adImage.setOnClickListener(clickListener);
            dialogLayout.addView(adImage, imageLayoutParams);

            TabView closeView = new TabView(this.activity);
            closeView.setBackgrounds(dgc.getDrawable("mobgi_btn_cancel_normal.png"), dgc.getDrawable("mobgi_btn_cancel_down.png"));
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                    (int) (50.0f * density), (int) (40.0f * density));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeView.setOnClickListener(new CloseClickListener(this, rootLayout));
            dialogLayout.addView(closeView, closeParams);

            // A default WindowManager.LayoutParams is MATCH_PARENT in both directions, so the root
            // fills the window. The transparent format leaves only the white box visible.
            LayoutParams params = new LayoutParams();
            params.format = PixelFormat.TRANSPARENT;
            this.addViewToWindow(rootLayout, params);
            // The scale-in is posted after the add, so it starts once the root is attached.
            handler.post(new DialogAnimationRunner(this, dialogLayout));
            view = rootLayout;
        } else {
            FrameLayout rootLayout = new FrameLayout(this.activity);
            FrameAnimationView adImage = new FrameAnimationView(this.activity);
            adImage.setScaleType(ScaleType.CENTER);
            adImage.setFrameAnimation(bitmap, xItems, yItems, delay);
            adImage.setOnClickListener(clickListener);
            // A dialog window fills the screen and the inner params place the image. A non-dialog
            // window wraps the image, and the window's own gravity places it.
            int parentW = isDialog ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            int parentH = isDialog ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            int gravity = 0;

            // This selects a row and column from exact float matches against 0, 0.5f and 1. type
            // is 2 for the top row, 0 for left-middle, -1 for centre, 1 for right-middle and 3 for
            // the bottom row. If nothing matches (for example x=0.3f), type, offsets and gravity
            // all stay 0, and attachOverlay then falls back to TOP|LEFT. Example: x=1, y=0.5f on a
            // 1080x1920 display gives type 1, offsetX 1080, offsetY 960 and gravity
            // RIGHT|CENTER_VERTICAL.
            int type = 0;
            int offsetX = 0, offsetY = 0;
            if (x == 0 && y == 0) {
                type = 2;
                offsetX = 0;
                offsetY = 0;
                gravity = Gravity.TOP | Gravity.LEFT;
            } else if (x == 0.5f && y == 0) {
                type = 2;
                offsetX = displayMetrics.widthPixels / 2;
                offsetY = 0;
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else if (x == 1 && y == 0) {
                type = 2;
                offsetX = displayMetrics.widthPixels;
                offsetY = 0;
                gravity = Gravity.TOP | Gravity.RIGHT;
            }

            else if (x == 0 && y == 0.5f) {
                type = 0;
                offsetX = 0;
                offsetY = displayMetrics.heightPixels / 2;
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else if (x == 0.5f && y == 0.5f) {
                type = -1;
                offsetX = displayMetrics.widthPixels / 2;
                offsetY = displayMetrics.heightPixels / 2;
                gravity = Gravity.CENTER;
            } else if (x == 1 && y == 0.5f) {
                type = 1;
                offsetX = displayMetrics.widthPixels;
                offsetY = displayMetrics.heightPixels / 2;
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }

            else if (x == 0 && y == 1) {
                LogUtil.e(_TAG, "0,1 true");
                type = 3;
                offsetX = 0;
                offsetY = displayMetrics.heightPixels;
                gravity = Gravity.LEFT | Gravity.BOTTOM;
            } else if (x == 0.5f && y == 1) {
                type = 3;
                offsetX = displayMetrics.widthPixels / 2;
                offsetY = displayMetrics.heightPixels;
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            } else if (x == 1 && y == 1) {
                type = 3;
                offsetX = displayMetrics.widthPixels;
                offsetY = displayMetrics.heightPixels;
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Only a full-window dialog frame needs gravity on the child. For a wrapping window
            // the gravity goes on the window instead, so the child gets 0.
            if (!isDialog) {
                params.gravity = 0;
            } else {
                params.gravity = gravity;
            }
            rootLayout.addView(adImage, params);
            // For a dialog the gravity passed is 0, so attachOverlay uses TOP|LEFT for the
            // MATCH_PARENT window while the child params above do the real placement.
            this.attachOverlay(rootLayout, isDialog ? 0 : gravity,
                    0, 0, parentW, parentH, isDialog);
            // The entry animation is posted after the add. ImageAnimationRunner treats type -1 as
            // scale-in and any other value as a slide mode.
            handler.post(new ImageAnimationRunner(this, type, adImage, bitmap, offsetX, offsetY));
            view = rootLayout;
        }

        return view;
    }

    /**
     * The actual removal is done by DismissAllTask on the main thread, after any adds that were
     * posted before it.
     */
    public final void removeAllViews() {
        synchronized (views) {
            handler.post(new DismissAllTask(this));
        }
    }

    /**
     * Callers such as the close listeners pass the container or root layout that was added to the
     * window, not a child of it. The removal runs later on the main thread.
     */
    public final synchronized void removeView(View dismiss) {
        synchronized (views) {
            handler.post(new DismissViewTask(this, dismiss));
        }
    }

    /**
     * This reports only adds that AddViewRunner has already completed, not ones still waiting in
     * the Handler queue.
     */
    private boolean hasViews() {
        boolean hasViews;
        synchronized (views) {
            hasViews = views != null && views.size() > 0;
        }
        return hasViews;
    }

    private void setFlags(int flags) {
        this.flags = flags;
    }

    public final void setUserClickListener(View.OnClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * Builds the same dialog layout as the dialog branch of createPositionedAdView, but into a
     * rootLayout the caller supplies. It then attaches that root as a full-window transparent
     * overlay and posts its scale-in.
     */
    private void addDialogOverlay(final RelativeLayout rootLayout, final Bitmap bitmap, final OnClickListener clickListener) {

        float density = ServerConfig.getDensityScale(this.activity);
        DGCInternal dgc = DGCInternal.getInstance();

        RelativeLayout dialogLayout = new RelativeLayout(this.activity);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.WHITE, Color.WHITE, Color.WHITE });
        drawable.setCornerRadius(20.0f);
        dialogLayout.setBackgroundDrawable(drawable);
        dialogLayout.setPadding((int) (10.0f * density), (int) (10.0f * density),
                (int) (10.0f * density), (int) (10.0f * density));

        Bitmap dialogBitmap = scaleBitmapToScreen(activity, bitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                dialogBitmap.getWidth() + (int) (10.0f * density) * 2, dialogBitmap.getHeight() + (int) (10.0f * density) * 2);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(dialogLayout, layoutParams);

        ImageView adImage = new ImageView(this.activity);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adImage.setImageBitmap(dialogBitmap);
        adImage.setOnClickListener(clickListener);
        dialogLayout.addView(adImage, imageLayoutParams);

        TabView closeView = new TabView(this.activity);
        closeView.setBackgrounds(dgc.getDrawable("mobgi_btn_cancel_normal.png"), dgc.getDrawable("mobgi_btn_cancel_down.png"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                (int) (50.0f * density), (int) (40.0f * density));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeView.setOnClickListener(new CloseClickListener(this, rootLayout));
        dialogLayout.addView(closeView, closeParams);

        LayoutParams params = new LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        this.addViewToWindow(rootLayout, params);
        handler.post(new DialogAnimationRunner(this, dialogLayout));
    }

    /**
     * Resizes the bitmap to fit the screen's pixel size minus 20 px of width and 72 px of height,
     * keeping the aspect ratio. Small images are enlarged as well as large ones shrunk. Example:
     * on a 1080x1920 screen an 800x600 image gives spaceX 1060 and spaceY 1848, scaleW 1.325 and
     * scaleH 3.08, so the scale is 1.325 and the result is 1060x795.
     */
    private static Bitmap scaleBitmapToScreen(Context context, Bitmap bitmap) {
        int imageW = bitmap.getWidth();
        int imageH = bitmap.getHeight();

        int[] screenSize = getScreenSize(context);
        int realScreenW = screenSize[0];
        int realScreenH = screenSize[1];

        int extraWidth = 20;
        int extraHeight = 36 * 2;
        int spaceX = realScreenW - extraWidth;
        int spaceY = realScreenH - extraHeight;

        float scaleW = (float) spaceX / imageW;
        float scaleH = (float) spaceY / imageH;
        // The smaller factor is taken so that both dimensions fit inside the available space.
        float scale = scaleW >= scaleH ? scaleH : scaleW;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The filter flag set to true smooths the scaled pixels. The matrix applies the same
        // factor to width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, imageW, imageH, matrix, true);
    }

    /**
     * Returns {width, height} in pixels. On API 12 and below it uses Display.getWidth and
     * getHeight. On later versions it uses getRawWidth and getRawHeight, and if either lookup or
     * call throws, it falls back to getWidth and getHeight.
     */
    private static int[] getScreenSize(Context mContext) {
        final int[] sSize = new int[2];
        final Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            sSize[0] = display.getWidth();
            sSize[1] = display.getHeight();
        } else {
            // raw size accessors are hidden API, so they are looked up by reflection
            try {
                Method method = Display.class.getMethod("getRawWidth");
                sSize[0] = ((Integer) method.invoke(display)).intValue();
                method = Display.class.getMethod("getRawHeight");
                sSize[1] = ((Integer) method.invoke(display)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                sSize[0] = display.getWidth();
                sSize[1] = display.getHeight();
            }
        }
        return sSize;
    }


    /**
     * Attaches a container as a window. For a dialog it first adds a 50x50-unit close ImageButton
     * at the top right with 10-unit margins and stores it in closeButton, so later banners can
     * hide it. Every container is given the same fixed view id.
     */
    private void attachOverlay(ViewGroup adContainer, int gravity, int x, int y, int width, int height, boolean isDialog) {
        adContainer.setId(0x1111111);
        float density = ServerConfig.getDensityScale(activity);
        if (isDialog) {
            FrameLayout.LayoutParams closeLayoutParam = new FrameLayout.LayoutParams(
                    (int) (50.0f * density), (int) (50.0f * density), Gravity.TOP | Gravity.RIGHT);
            closeLayoutParam.topMargin = (int) (10.0f * density);
            closeLayoutParam.rightMargin = (int) (10.0f * density);

            @SuppressWarnings("deprecation")
            ImageButton close = new ImageButton(activity);
            close.setBackgroundDrawable(DGCInternal.getInstance().getDrawable("dgc_btn_ad_close.png"));
            close.setOnClickListener(new ContainerCloseListener(this, adContainer));
            adContainer.addView(close, closeLayoutParam);
            closeButton = close;
        }
        LayoutParams params = new LayoutParams();
        // A gravity of 0 would leave the window's placement unspecified, so TOP|LEFT is used
        // instead.
        params.gravity = gravity == 0 ? Gravity.TOP | Gravity.LEFT : gravity;
        params.x = 0;
        params.y = 0;
        params.width = width;
        params.height = height;
        // A non-dialog window is not focusable, so key input stays with the activity and touches
        // outside it pass through to the windows behind, while outside touches are still reported
        // to it. A dialog instead has its flags replaced outright by FLAG_FULLSCREEN, which leaves
        // it focusable and catching all touches.
        if (!isDialog) {
            params.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags = LayoutParams.FLAG_FULLSCREEN;
            adContainer.setBackgroundColor(flags);
        }
        params.format = PixelFormat.TRANSPARENT;
        addViewToWindow(adContainer, params);
    }

    /**
     * A single animation instance is shared by every dialog, and it is created lazily on first
     * use.
     */
    Animation scaleAnimation;

    /**
     * Scales from 0 to full size around the view's centre over 500 ms, and fillAfter keeps the
     * final size. Each call replaces the listener on the shared instance, so the most recent
     * caller's listener (null from DialogAnimationRunner) is the one that receives events.
     */
    Animation obtainScaleAnimation(Animation.AnimationListener listener) {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setFillAfter(true);
        }
        scaleAnimation.setAnimationListener(listener);
        return scaleAnimation;
    }

    /**
     * Each builder below serialises a HashMap through JSONObject, so the key order in the output
     * is not fixed. For example, buildInitializeScript(5, 1, 0, 1) yields
     * DGC.Application.initialize(...) with the keys id, language and a nested params object.
     */
    private static String buildInitializeScript(int id, int language, int activities, int friendsInvite) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("language", language);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("activties", activities);
        params.put("friendsInvite", friendsInvite);
        map.put("params", new JSONObject(params));
        return String.format("DGC.Application.initialize(%s)", new JSONObject(map).toString());
    }

    private static String buildNavigateToScript(String id, boolean reset) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("reset", reset);
        return String.format("DGC.Application.navigateTo(%s)", new JSONObject(map).toString());
    }

    /**
     * Returns null when msgInfo is null or empty. On success, result must parse as a JSON object;
     * if it does not, the exception is printed and the data key is simply omitted. On failure,
     * data becomes {"error": result}.
     */
    private static String buildActionCallbackScript(Map<String, Object> msgInfo, boolean success, String result) {
        String script;
        if (msgInfo != null && msgInfo.size() != 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("msgInfo", new JSONObject(msgInfo));
            map.put("success", success);
            Map<String, Object> error = new HashMap<String, Object>();
            if (success) {
                try {
                    map.put("data", new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                error.put("error", result);
                map.put("data", new JSONObject(error));
            }
            script = String.format("DGC.Application.actionCallback(%s)", new JSONObject(map).toString());
        } else {
            script = null;
        }
        return script;
    }

    public static String getGoBackScript() {
        return "DGC.Application.goBack()";
    }

    private static String buildNoSuchApiScript(String apiName) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("apiName", apiName);
        return String.format("DGC.Application.noSuchApi(%s)", new JSONObject(map).toString());
    }

    /**
     * errorDetail is added only when success is false. The same rule holds in the account, pay,
     * purchase and SNS share builders.
     */
    private static String buildUpdateAvatarCallbackScript(boolean success, String errorDetail) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("success", success);
        if (!success) {
            map.put("errorDetail", errorDetail);
        }
        return String.format("DGC.Application.updateAvatarCallBack(%s)", new JSONObject(map).toString());
    }

    /**
     * states is stored as a JSONArray, so it is serialised as a nested array rather than as a
     * string.
     */
    private static String buildGameStateCallbackScript(JSONArray states) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("states", states);
        return String.format("DGC.Application.gameStateCallBack(%s)", new JSONObject(map).toString());
    }

    private static String buildAccountReLoginScript(boolean success, String errorDetail) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!success) {
            map.put("errorDetail", errorDetail);
        }
        map.put("success", success);
        return String.format("DGC.Application.notifyAccountReLogin(%s)", new JSONObject(map).toString());
    }

    private static String buildPayCallbackScript(int type, boolean success, String errorDetail) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!success) {
            map.put("errorDetail", errorDetail);
        }
        map.put("success", success);
        map.put("type", type);
        return String.format("DGC.Application.payCallback(%s)", new JSONObject(map).toString());
    }

    private static String buildPurchaseCallbackScript(int paymentMethod, int orderType, int productType,
                                                      float wapMoney, boolean success, String errorDetail) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!success) {
            map.put("errorDetail", errorDetail);
        }
        map.put("success", success);
        map.put("paymentMethod", paymentMethod);
        map.put("product_type", productType);
        map.put("order_type", orderType);
        map.put("wapmoney", wapMoney);
        return String.format("DGC.Application.purchaseCallback(%s)", new JSONObject(map).toString());
    }

    private static String buildSelectCallbackScript(int msgId, String text, String value) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("msgID", msgId);
        HashMap<String, Object> selectItem = new HashMap<String, Object>();
        selectItem.put("text", text);
        selectItem.put("value", value);
        map.put("selectItem", new JSONObject(selectItem));
        return String.format("DGC.Application.selectCallback(%s)", new JSONObject(map).toString());
    }

    private static String getReturnGameScript() {
        return String.format("DGC.Application.returnGame()");
    }

    private static String buildViewImageReadyScript(String viewName, String url, String local) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("viewName", viewName);
        map.put("url", url);
        map.put("local", local);
        return String.format("DGC.Application.viewImageReady(%s)", new JSONObject(map).toString());
    }

    private static String buildSdcardStateScript(boolean sdcardState) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sdcardState", sdcardState);
        return String.format("DGC.Application.sdcardState(%s)", new JSONObject(map).toString());
    }

    private static String buildNotifyIntegralScript(int type, int integral) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("integral", integral);
        return String.format("DGC.Application.notifyIntegral(%s)", new JSONObject(map).toString());
    }

    /**
     * The sns_id and sns_name data object is included only on success. On failure the output
     * carries only success.
     */
    private static String buildQQBindStateScript(boolean success, String snsId, String snsName) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (success) {
            data.put("sns_id", snsId);
            data.put("sns_name", snsName);
            map.put("data", new JSONObject(data));
        }
        map.put("success", success);
        return String.format("DGC.Application.notifyQQBindState(%s)", new JSONObject(map).toString());
    }

    /**
     * On success, data must parse as a JSON object. On failure, error must be JSON with a msg
     * string. Either parse failure only drops that key. flag goes through Integer.parseInt, so a
     * non-numeric flag throws NumberFormatException to the caller.
     */
    private static String buildQQStateScript(boolean success, String flag, String error, String data) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (success) {
            try {
                map.put("data", new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                map.put("errorDetail", new JSONObject(error).getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        map.put("success", success);
        map.put("flag", Integer.parseInt(flag));
        return String.format("DGC.Application.notifyQQState(%s)", new JSONObject(map).toString());
    }

    /**
     * Returns null if LoginResult.generate throws JSONException or IOException.
     */
    private static String buildUpdateSdkFieldsScript(LoginResult sdkFields) {
        try {
            return String.format("DGC.Application.updateSDKFields(%s)", sdkFields.generate().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getClosedShowOffersScript() {
        return "DGC.Application.closedShowOffers()";
    }

    private static String getWebViewClosedScript() {
        return "DGC.Application.notifyWebViewClosed()";
    }

    private static String buildSnsShareScript(int type, boolean success, String errorDetail) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("success", success);
        map.put("type", type);
        if (!success) {
            map.put("errorDetail", errorDetail);
        }
        return String.format("DGC.Application.notifySNSShare(%s)", new JSONObject(map).toString());
    }


    private static int MODE_FIRST = 1;
    private static int MODE_SECOND = 2;
    /**
     * Tag used by the log calls in this class and in AddViewRunner.
     */
    final static String _TAG = "AdView";
    private Activity activity;
    private int flags;
    private Handler handler;
    /**
     * The close button from the most recent dialog built by attachOverlay, or null if none has
     * been built.
     */
    private ImageView closeButton;

    DisplayMetrics displayMetrics;
    /**
     * Invoked by both close listeners after they request removal, and it receives the clicked
     * close view.
     */
    View.OnClickListener userClickListener;
    WindowManager windowManager;
    /**
     * Views currently added to the window manager. Entries are appended only by AddViewRunner on
     * the main thread, after a successful addView.
     */
    ArrayList<View> views;

}
