package com.talvetro.gamecenter.ad;

import android.util.Log;
import android.webkit.URLUtil;

import com.talvetro.gamecenter.bean.AdBean;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.parser.ParserFactory;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public final class PromotionPageCache {
    private static final String logTag = "GamePromotionInternal";

    private static PromotionPageCache instance;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized PromotionPageCache getInstance() {
        if (instance == null) {
            instance = new PromotionPageCache();
        }
        return instance;
    }

    String cacheDir;


    /**
     * Maps ad id to the absolute path of the unpacked page folder; only successful downloads are
     * added.
     */
    HashMap<String, String> pageUrls = new HashMap<String, String>();

    private PromotionPageCache() {
        File f = new File(WebCacheManager.getCacheDirPath() + "ad/game_promotion_page");
        cacheDir = f.getAbsolutePath();
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Same setup as the constructor, but reports whether the directory exists or was just created.
     */
    private boolean ensureCacheDir() {
        File f = new File(WebCacheManager.getCacheDirPath() + "ad/game_promotion_page");
        cacheDir = f.getAbsolutePath();
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }

    /**
     * Does blocking network and file work, so it runs on PageDownloadTask's thread; on any failure
     * nothing is recorded.
     */
    void downloadPage(String adid, String url) {
        String filePath = null;
        if(url == null){
        	// With no address given, asks the ad_block/adblock_info endpoint by adblock_id and
        	// takes block.pageUrl from the parsed AdBean; an error response, a parse failure or a
        	// missing block leaves url null.
        	HashMap<String, String> extraParams = new HashMap<String, String>();
    		extraParams.put("adblock_id", adid);
            Object viewdata = Net.request("GET", "ad_block/adblock_info", extraParams, 4352, -1);
            if (viewdata instanceof ResponseError) {
                LogUtil.e(logTag, "ad_block/adblock_info error");
            }else{
            	String body = (String) viewdata;
            	AdBean ab;
                try {

                    ab = (AdBean) ParserFactory.create(210, body).parse();
                    if (ab.block != null && ab.block.pageUrl != null) {
                    	url = ab.block.pageUrl;
                    }else{
                    	url = null;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // A null or invalid address, or a name that would land outside cacheDir/adid, skips the
        // download.
        if (url == null || !URLUtil.isValidUrl(url) || !isWithinCacheDir(adid, url)) {
            filePath = null;
        }else{
        
			// The last path segment names both files: .../promo.zip is saved as promo.zip and
			// unpacked into folder promo.
			final String fileName = url
					.substring(url.lastIndexOf("/") + 1);
			String logicFileName = fileName.replace(".zip", "");
	
			File dir = new File(cacheDir + "/" + adid);
			if (!dir.exists())
				dir.mkdirs();
	
			File adFile = new File(cacheDir + "/" + adid, logicFileName);
	
			// An already unpacked folder is reused without any network access.
			if (adFile.exists()) {
				filePath = adFile.getAbsolutePath();
			} else {
	
			try {
				URL url2 = new URL(url);
				URLConnection conection = url2.openConnection();
				conection.connect();
	
				conection.setConnectTimeout(10000);
	
				int length = conection.getContentLength();
	
				Log.e(logTag, fileName + " file length: " + length);
	
				InputStream is = new BufferedInputStream(url2.openStream());
	
				File outFile = new File(cacheDir + "/" + adid, fileName);
				OutputStream os = new FileOutputStream(outFile);
				
				// Copies in 1 KB chunks until read reports the end of the stream.
				byte data[] = new byte[1024];
				int count;
				while ((count = is.read(data)) != -1) {
					os.write(data, 0, count);
				}
	
				// Streams are closed before unzipping so the archive on disk is complete.
				os.flush();
				os.close();
				is.close();
				
				// 解压下载的 zip 包, 成功后删除压缩包
				try {
					ZipUtil.unzip(outFile.getAbsolutePath(), adFile.getAbsolutePath());
					outFile.delete();
					filePath = adFile.getAbsolutePath();
				} catch (Exception e) {
					// A failed unpack leaves filePath null, so this ad id gets no entry.
					filePath = null;
					e.printStackTrace();
				}
	
			} catch (Exception e) {
				// Download errors are swallowed, and filePath stays null.
				if (ServerConfig.debugEnabled) e.printStackTrace();
			}
			}
        }

        // Only a found folder is recorded; a failure keeps any earlier entry for the id.
        if (filePath != null) pageUrls.put(adid, filePath);
    }

    /**
     * True only when cacheDir/adid resolves inside cacheDir and both the zip and the unpack folder
     * resolve inside that directory; for example, an adid of ../x or a file name of .. fails, and
     * any exception counts as outside.
     */
    private boolean isWithinCacheDir(String adid, String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String logicFileName = fileName.replace(".zip", "");
        try {
            // The trailing separator stops a sibling such as game_promotion_page2 from passing the
            // prefix test.
            String base = new File(cacheDir).getCanonicalPath() + File.separator;
            String dirPath = new File(cacheDir + "/" + adid).getCanonicalPath();
            if (!dirPath.startsWith(base)) return false;
            String dirPrefix = dirPath + File.separator;
            return new File(cacheDir + "/" + adid, fileName).getCanonicalPath().startsWith(dirPrefix)
                    && new File(cacheDir + "/" + adid, logicFileName).getCanonicalPath().startsWith(dirPrefix);
        } catch (Exception e) {
            return false;
        }
    }

    public final String getPageUrl(String adid) {
        String url = pageUrls.get(adid);
        if (url == null) return null;
        else if (!url.startsWith("file://")) url = "file://" + url;
        return url;
    }

    /**
     * Starts a new thread on each call.
     */
    public final void preloadPage(String adid, String url, boolean autoShow) {
        new Thread(new PageDownloadTask(this, adid, url, autoShow)).start();
    }

    public final void showPage(String adid, boolean openZone) {
        String url = pageUrls.get(adid);
        // With no cached page, the game zone is opened instead of a promotion.
        if (url == null) {
            DGCInternal.getInstance().openGameZone(0);
            return;
        }
        DGCInternal.getInstance().runOnUiThread(new ShowPromotionWithFlagTask(this, adid, true));
    }
}
