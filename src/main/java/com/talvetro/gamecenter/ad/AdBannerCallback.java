/*
 * Shows an ad once its image has loaded: onShow builds an AdOverlay on the current activity,
 * rescales the bitmap when the server sent a size, and lays out either a banner (type 1) or a
 * positioned ad, reporting event code 1 for each ad it lays out. The listeners it attaches and the
 * delayed AdDismissTask are given this callback; the click and close listeners reach adModel
 * through it.
 */
package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.LogUtil;

/**
 * 广告图片下载结束回调类
 */
final class AdBannerCallback implements AdModelImpl.AdShowCallback {
    final AdModelImpl  adModel;      
	private final boolean showAd;
	
	private final DGCInternal dgcInternal;
	private final String source;
	
    AdBannerCallback(final AdModelImpl adModel, final DGCInternal dgcInternal,
            final boolean showAd,final String source) {
    	this.adModel     = adModel;
    	this.dgcInternal = dgcInternal;
        this.showAd = showAd;
        this.source = source;
	}
    
	@Override
    public final void onShow(final Ad ad, Bitmap bitmap) {
        // 初始化推广显示层
        final AdOverlay view = new AdOverlay(dgcInternal.getActivity());
        // 根据服务器端传来的广告尺寸信息创建位图,以适配不同显示屏
        if (ad.img_size != null && !ad.img_size.trim().equals("")) {
        	String[] parts = new String[2];
        	if (ad.img_size.contains("*")) {
        		// '*' is a regex metacharacter, so it is bracketed; img_size must hold two
        		// integers joined by '*', 'x' or 'X', e.g. "320x50" scales the bitmap to 320 by
        		// 50.
        		parts = ad.img_size.split("[*]");
        	} else if (ad.img_size.contains("x")) {
        		parts = ad.img_size.split("x");
        	} else if (ad.img_size.contains("X")) {
        		parts = ad.img_size.split("X");
        	}
        	bitmap = AdUtils.scaleBitmap(bitmap, Integer.parseInt(parts[0]),
        			Integer.parseInt(parts[1]));
        }
        if(ad.type == 1){
            // 创建广告层
        	view.createAdView(
        			bitmap,
        			ad.fullScreen,
        	        true,
        	        new AdBannerClickListener(this, view, ad, source, showAd),
        			new AdBannerTouchListener(this, view));
        	//报上分析
        	dgcInternal.reportAdEvent(ad.id, source, 1);
        	PromotionDatabase.insertRecord(ad.id);
        }
        else{
        	// 创建精确位置广告
            try {
	            // position holds "x,y" as floats and adMatrix "w,h" as integers, e.g. "10,20" and
	            // "300,250"; a malformed value throws before the view is built, so nothing is
	            // shown, reported or downloaded.
	            String[] defaultPosition = ad.position.split(",");
				float startX = Float.parseFloat(defaultPosition[0]);
				float startY = Float.parseFloat(defaultPosition[1]);
				String[] adWH = ad.adMatrix.split(",");
				int adW = Integer.parseInt(adWH[0]);
				int adH = Integer.parseInt(adWH[1]);
				view.createPositionedAdView(
						bitmap,
						adW, 
						adH, 
						ad.adInterval,
						ad.fullScreen,
						startX, startY,
	        	        true,
	        	        new AdBannerCloseListener(this, view, ad, source, showAd));
	        	//报上分析
	        	dgcInternal.reportAdEvent(ad.id, source, 1);
	        	adModel.download(ad, source, showAd);
            } catch(Exception e) {
            	e.printStackTrace();
            }
        	
        }
        
        // set show time
        if (-1 != ad.showTime) {
        	// A main-looper Handler runs the dismissal on the UI thread; showTime is in seconds,
        	// so 5 gives 5000 ms, and -1 schedules nothing.
        	final Handler handler = new Handler(Looper.getMainLooper());
        	handler.postDelayed(new AdDismissTask(this,view), ad.showTime * 1000);
        }
    }

	@Override
	public final void onShowFailed() {
		LogUtil.e("AdModelImpl", "download adpic failed");
	}
}
