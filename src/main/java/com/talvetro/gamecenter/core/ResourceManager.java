/*
 * Finds resource folders named like Android qualifier directories (drawable-hdpi,
 * string-zh_CN-normal-ldpi) in a local folder and in the skynet assets, narrows them to those that
 * fit this device, and serves images and strings from them. The expected order is a reset method
 * to fill the candidate lists, then filterDrawableDirs and filterStringDirs to copy a ranked
 * subset into drawableDirs and stringDirs, which getDrawable and getString read. Each stage runs
 * once per instance because its pending flag is cleared on the first call. String folders are
 * parsed at once into id-to-text maps, while drawable folders are only recorded as paths. Device
 * traits come from getLocalConfig, which buckets language, physical screen size and density.
 */
package com.talvetro.gamecenter.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.internal.OptionStore;
import com.talvetro.lib.internal.ResourceInterface;
import com.talvetro.lib.utils.ContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ResourceManager implements ResourceInterface {

    
    private static final String TAG = "ResourceManager";
    
    private Context context;
    /**
     * One-shot guards: each flag is cleared by the method that checks it, so later calls to that
     * method return at once for the life of this instance.
     */
    private boolean serviceDirsPending = true;
    private boolean dirsPending = true;
    private boolean drawableFilterPending = true;
    private boolean stringFilterPending = true;
    /**
     * Folders found by the reset methods, in discovery order; the filter methods choose from
     * these.
     */
    private ArrayList<DrawableDir> drawableCandidates ;
    private ArrayList<StringDir> stringCandidates ;
    /**
     * Chosen folders in lookup priority; getDrawable and getString scan them front to back and
     * stop at the first hit. They stay empty until the filters run.
     */
    private ArrayList<DrawableDir> drawableDirs;
    private ArrayList<StringDir> stringDirs;
    
    public ResourceManager(Context aContext) {
        this.context = aContext;
        
        this.drawableCandidates = new ArrayList<DrawableDir>();
        this.drawableDirs = new ArrayList<DrawableDir>();
        this.stringCandidates = new ArrayList<StringDir>();
        this.stringDirs = new ArrayList<StringDir>();
    }

    /**
     * Scans only the asset folder skynet/<sessionToken>/android_res and appends to the candidate
     * lists without clearing them. Its flag is separate from resetDirs, so both can run on one
     * instance.
     */
    public void resetDirsForService() {
        if(!serviceDirsPending) {
            return;
        }
        serviceDirsPending = false;
        
        // 从skynet路径找资源
        AssetManager am = this.context.getAssets();
        
        String path = "skynet/"  + ServerConfig.sessionToken + "/android_res";
        try {
            String [] sub = am.list(path);
            if (sub != null) {
                for (String c : sub) {
                    // Lower-casing applies only to the prefix test; parse gets the original name,
                    // so the case of qualifiers such as zh_CN is kept.
                    String cn = c.toLowerCase();
                    // 来自assets, 所以fromAssets=true. path保存其路径
                    if(cn.startsWith("drawable")) { // drawable-hdpi
                        // A folder name that parse rejects (null) is skipped entirely.
                        ResourceConfig rc = ResourceConfig.parse(c);
                        if (rc != null) {
                            DrawableDir d = new DrawableDir();
                            d.config = rc;
                            d.path = path + "/" +c;
                            d.fromAssets = true;
                            this.drawableCandidates.add(d);
                        }
                    } else if (cn.startsWith("string")) { // string-zh_CN-normal-ldpi
                        ResourceConfig rc = ResourceConfig.parse(c);
                        if (rc != null) {
                            StringDir d = new StringDir();
                            d.config = rc;
                            String dir = path + "/" +c;
                            // Every file in a string folder is parsed now and merged into one map,
                            // so for a duplicate id the file listed later wins. A file that fails
                            // to parse is logged and skipped, yet its path is still recorded.
                            String [] files = am.list(dir);
                            if (files != null) {
                                ArrayList<String> fp = d.filePaths;
                                HashMap<String, String> strs = d.strings;
                                for(String fs : files) {
                                    String fullPath = dir + "/"+fs;
                                    fp.add(fullPath);
                                    try {
                                        InputStream is = am.open(fullPath);
                                        HashMap<String, String> strings = parseXmlStringFile(is);
                                        strs.putAll(strings);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            this.stringCandidates.add(d);
                        }
                    }
                }
            }
        } catch (IOException e) {
            if (ServerConfig.debugEnabled)
                e.printStackTrace();
        }
        Log.i(TAG, "Get " + this.drawableCandidates.size() + " candidate drawable directories.");
    }
    
    
    /**
     * Rebuilds both candidate lists from three sources in priority order: the local folder
     * localDirPrefix + resource dir name + /android_res, then assets under skynet/<resource dir
     * name>, then assets under skynet/<sessionToken>. The order matters because the filters keep
     * survivors in this order and lookups take the first match. localDirPrefix is joined with no
     * separator added.
     */
    public void resetDirs(String localDirPrefix) {
        if(!dirsPending) {
            return;
        }
        dirsPending = false;
        
        // Discards any candidates that an earlier resetDirsForService call added.
        this.drawableCandidates.clear();
        this.stringCandidates.clear();
        
        String dirPath = localDirPrefix  + DGCInternal.getInstance().getResourceDirName() + "/android_res";
        File resDir = new File(dirPath);
        // listFiles returns null for a missing or unreadable folder, which leaves the local source
        // empty.
        File [] children = resDir.listFiles();
        if (children != null) {
            for (File c : children) {
                String cn = c.getName();
                String cn2 = cn.toLowerCase();
                if(cn2.startsWith("drawable")) { // drawable-hdpi
                    ResourceConfig rc = ResourceConfig.parse(cn);
                    if (rc != null) {
                        DrawableDir d = new DrawableDir();
                        d.config = rc;
                        d.path = c.getAbsolutePath();
                        d.fromAssets = false;
                        this.drawableCandidates.add(d);
                    }
                } else if (cn2.startsWith("string")) { // string-zh_CN-normal-ldpi
                    ResourceConfig rc = ResourceConfig.parse(cn);
                    if (rc != null) {
                        StringDir d = new StringDir();
                        d.config = rc;
                        File [] files = c.listFiles();
                        // Unlike the asset branches, a local string folder becomes a candidate
                        // only when its files can be listed.
                        if (files != null){
                            ArrayList<String> fp = d.filePaths;
                            HashMap<String, String> strs = d.strings;
                            for(File f : files) {
                                String path = f.getAbsolutePath();
                                fp.add(path);
                                try {
                                    HashMap<String, String> strings = parseXmlStringFile(new FileInputStream(f));
                                    strs.putAll(strings);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            this.stringCandidates.add(d);
                        }
                    }
                }
            }
        }
        
        // 从skynet路径找资源
        AssetManager am = this.context.getAssets();
        
        // 先查找当前资源目录下的skynet资源
        String skynetDirPath = "skynet/"  + DGCInternal.getInstance().getResourceDirName() + "/android_res";
        try {
            String [] sub = am.list(skynetDirPath);
            if (sub != null) {
                for (String c : sub) {
                    String cn = c.toLowerCase();
                    // 来自assets, 所以fromAssets=true. path保存其路径
                    if(cn.startsWith("drawable")) { // drawable-hdpi
                        ResourceConfig rc = ResourceConfig.parse(c);
                        if (rc != null) {
                            DrawableDir d = new DrawableDir();
                            d.config = rc;
                            d.path = skynetDirPath + "/" +c;
                            d.fromAssets = true;
                            this.drawableCandidates.add(d);
                        }
                    } else if (cn.startsWith("string")) { // string-zh_CN-normal-ldpi
                        ResourceConfig rc = ResourceConfig.parse(c);
                        if (rc != null) {
                            StringDir d = new StringDir();
                            d.config = rc;
                            String dir = skynetDirPath + "/" +c;
                            String [] files = am.list(dir);
                            if (files != null) {
                                ArrayList<String> fp = d.filePaths;
                                HashMap<String, String> strs = d.strings;
                                for(String fs : files) {
                                    String fullPath = dir + "/"+fs;
                                    fp.add(fullPath);
                                    try {
                                        InputStream is = am.open(fullPath);
                                        HashMap<String, String> strings = parseXmlStringFile(is);
                                        strs.putAll(strings);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            this.stringCandidates.add(d);
                        }
                    }
                }
            }
        } catch (IOException e) {
            if (ServerConfig.debugEnabled)
                e.printStackTrace();
        }
        
        // 路径不同时, 静态包内的skynet资源也需要查找
        String skynetDirPath2 = "skynet/"  + ServerConfig.sessionToken + "/android_res";
        // When the resource dir name equals the session token, this source is the same asset
        // folder, and skipping it avoids listing every candidate twice.
        if (!skynetDirPath2.equals(skynetDirPath)) {
            try {
                String [] sub = am.list(skynetDirPath2);
                if (sub != null) {
                    for (String c : sub) {
                        String cn = c.toLowerCase();
                        // 来自assets, 所以fromAssets=true. path保存其路径
                        if(cn.startsWith("drawable")) { // drawable-hdpi
                            ResourceConfig rc = ResourceConfig.parse(c);
                            if (rc != null) {
                                DrawableDir d = new DrawableDir();
                                d.config = rc;
                                d.path = skynetDirPath2 + "/" +c;
                                d.fromAssets = true;
                                this.drawableCandidates.add(d);
                            }
                        } else if (cn.startsWith("string")) { // string-zh_CN-normal-ldpi
                            ResourceConfig rc = ResourceConfig.parse(c);
                            if (rc != null) {
                                StringDir d = new StringDir();
                                d.config = rc;
                                String dir = skynetDirPath2 + "/" +c;
                                String [] files = am.list(dir);
                                if (files != null) {
                                    ArrayList<String> fp = d.filePaths;
                                    HashMap<String, String> strs = d.strings;
                                    for(String fs : files) {
                                        String fullPath = dir + "/"+fs;
                                        fp.add(fullPath);
                                        try {
                                            InputStream is = am.open(fullPath);
                                            HashMap<String, String> strings = parseXmlStringFile(is);
                                            strs.putAll(strings);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                this.stringCandidates.add(d);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                if (ServerConfig.debugEnabled)
                    e.printStackTrace();
            }
        }
        
        Log.i(TAG, "Get " + this.drawableCandidates.size() + " candidate drawable directories.");
    }
    
    /**
     * With two or more candidates, this first drops those whose config conflicts with the device.
     * It then walks the device config part by part, keeping only folders whose part at that index
     * equals the device's value. It stops early once one folder is left. A fixed default asset
     * folder is then appended. Example: on an hdpi device where drawable-hdpi and drawable-mdpi
     * both reach the density step, mdpi is removed and the loop ends with hdpi alone.
     */
    public void filterDrawableDirs() {
        if(!drawableFilterPending) {
            return;
        }
        drawableFilterPending = false;
        drawableDirs.clear();
        if (this.drawableCandidates.size() > 1) {
            ResourceConfig test = getLocalConfig(this.context);
            ArrayList<DrawableDir> tmp = new ArrayList<DrawableDir>();
            for (DrawableDir dd : this.drawableCandidates) {
                if (!test.conflictsWith(dd.config)) {
                    tmp.add(dd);
                }
            }
            test.resetIterator(); // reset iterator
            while(test.hasNext()) { // 逐个将不匹配项滤出去,直到只剩一个
                String con = test.next();
                ArrayList<DrawableDir> removal = new ArrayList<DrawableDir>();
                boolean found = false;
                for (DrawableDir dd : tmp) {
                    // currentIndex is read after next(), so minus one gives the index of the part
                    // just returned; candidate configs must index their parts the same way as the
                    // device config.
                    String part = dd.config.getPart(test.currentIndex()-1);
                    if (con.equals(part)) {
                        found = true;
                    } else {
                        removal.add(dd);
                    }
                }
                // If no survivor has this value, removing the mismatches would leave nothing, so
                // the step is skipped and all survivors stay.
                if (found) { //未找到的话, 就不要再删元素了
                    tmp.removeAll(removal);
                    if (tmp.size()==1) {
                        break; //只剩下一个, 就是它
                    }
                }
            }
            Log.i(TAG, "Get " + tmp.size() + " filtered drawable directories.");
            // 加上默认的路径
            DrawableDir defaultDir = new DrawableDir();
            defaultDir.fromAssets = true;
            // ldpi and mdpi devices default to drawable-mdpi, all others to drawable-hdpi.
            // fallbackPath points at the unqualified drawable folder for getDrawable's second try.
            if (test.density.equals("mdpi") || test.density.equals("ldpi")) {
                defaultDir.path = "skynet/"  + ServerConfig.sessionToken + "/android_res" + "/drawable-mdpi";
            } else {
                defaultDir.path = "skynet/"  + ServerConfig.sessionToken + "/android_res" + "/drawable-hdpi";
            }
            defaultDir.fallbackPath = "skynet/"  + ServerConfig.sessionToken + "/android_res" + "/drawable";
            if (ServerConfig.debugEnabled)
            Log.i(TAG, "Add a default drawable directory for " + test + "---" + defaultDir.path);
            // Appended last, so it is reached only after every filtered folder misses; its config
            // stays null.
            tmp.add(defaultDir);
            
            this.drawableDirs = tmp;
        } else {
            // With zero or one candidate no default folder is appended, so getDrawable sees only
            // that candidate, if any.
            Log.i(TAG, "Only one or no candidate drawable directories, skip filtering.");
            this.drawableDirs = new ArrayList<DrawableDir>(this.drawableCandidates);
        }
    }
    
    /**
     * Narrows string folders the same way as filterDrawableDirs, but adds no default folder; the
     * result order sets getString's priority.
     */
    public void filterStringDirs() {
        if(!stringFilterPending) {
            return;
        }
        stringFilterPending = false;
        stringDirs.clear();
        if (this.stringCandidates.size() > 1) {
            ResourceConfig test = getLocalConfig(this.context);
            ArrayList<StringDir> tmp = new ArrayList<StringDir>();
            for (StringDir dd : this.stringCandidates) {
                if (!test.conflictsWith(dd.config)) {
                    tmp.add(dd);
                }
            }
            test.resetIterator(); // reset iterator
            while(test.hasNext()) { // 逐个将不匹配项滤出去,直到只剩一个
                String con = test.next();
                ArrayList<StringDir> removal = new ArrayList<StringDir>();
                boolean found = false;
                for (StringDir dd : tmp) {
                    String part = dd.config.getPart(test.currentIndex()-1);
                    if (con.equals(part)) {
                        found = true;
                    } else {
                        removal.add(dd);
                    }
                }
                if (found) { //未找到的话, 就不要再删元素了
                    tmp.removeAll(removal);
                    if (tmp.size()==1) {
                        break; //只剩下一个, 就是它
                    }
                }
            }
            this.stringDirs = tmp;
            Log.i(TAG, "Get " + this.stringDirs.size() + " filtered string directories.");
        } else {
            Log.i(TAG, "Only one or no candidate string directories, skip filtering.");
            this.stringDirs = new ArrayList<StringDir>(this.stringCandidates);
        }
    }
    
    /**
     * Tries each chosen folder in order. For an asset folder it tries path, then fallbackPath; for
     * a local folder it tries only a file that exists. The first stream that opens wins.
     * fallbackPath is null for asset folders other than the default one, so that second open fails
     * and the loop moves on.
     */
    @Override
    public Drawable getDrawable(String name) {

        AssetManager am = this.context.getAssets();
        ArrayList<DrawableDir> ds = this.drawableDirs;
        InputStream is = null;
        for (DrawableDir d : ds) {
            if (d.fromAssets) {
                try {
                    is = am.open(d.path + "/" + name);
                    break;
                } catch (IOException e) {
                }
                // 找不到时, 再从fallbackPath找一次
                try {
                    is = am.open(d.fallbackPath + "/" + name);
                    break;
                } catch (IOException e) {
                }
                
            } else {
                File f = new File(d.path + "/" + name);
                if (f.exists()) {
                    try {
                        is = new FileInputStream(f);
                        break;
                    } catch (IOException e) {
                    }
                }
            }
        }
        // If nothing opened, is is still null and both decoders return null, so the method returns
        // null.
        Drawable ret = null;
        // Nine-patch images go through Drawable.createFromStream so their patch data is kept; only
        // the spellings .9.png and .9.PNG are recognised, and other case mixes get plain bitmap
        // decoding.
        if (name.endsWith(".9.png") || name.endsWith(".9.PNG")) { // 9-patch图片
            ret = Drawable.createFromStream(is, "drawable");
        } else {
            Bitmap bm = BitmapFactory.decodeStream(is);
            if (bm != null) {
                ret = new BitmapDrawable(this.context.getResources(), bm);
            }
        }
        // is is the only stream the loop leaves open, so closing it here covers every branch.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        
        return ret;
    }

    /*
     * 同一个id, 取第一个含有它的xml中的值. 根据之前的滤出逻辑, stringDirs已是优先级的顺序
     */
    public String getString(String id) {

        String str = null;
        // Empty until filterStringDirs has run, and then every id misses.
        ArrayList<StringDir> ds = this.stringDirs;
        for (StringDir e : ds) {
            HashMap<String, String> s = e.strings;
            if (s.containsKey(id)) {
                str = s.get(id);
                break;
            }
        }
        // A miss in every folder returns null after logging the device config used for the lookup.
        if (str == null) {
            Log.e(TAG, "string '" + id + "' not found in configuration: " + getLocalConfig(this.context).toString());
        }
        return str;
    }
    
    private HashMap<String, String> parseXmlStringFile(InputStream is) throws IOException, ParserConfigurationException, SAXException {

        HashMap<String,String> strs = new HashMap<String,String>();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // android.sax matches elements by local name, which a parser gives only when it is
        // namespace aware (Android's own parser is by default).
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // 禁止解析外部实体
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // 解析器不支持该设置时忽略
        }
        // Only string children of a resources root get a listener, so other elements such as
        // string-array add nothing to the map.
        RootElement root = new RootElement("resources");
        Element s = root.getChild("string");
        // Shared box handed to StringResourceListener together with the result map for this one
        // parse.
        final TextHolder id = new TextHolder();
        s.setTextElementListener(new StringResourceListener(this, strs, id));
        
        xr.setContentHandler(root.getContentHandler());
        xr.parse(new InputSource(is));
        return strs; 
    }

    static final class DrawableDir {
        // 文件夹路径
        String path;
        // 是否从assets读取
        boolean fromAssets;
        // assets读不到path时, 再fallback一次的路径
        String fallbackPath;
        /**
         * Null for the default folder added by filterDrawableDirs.
         */
        ResourceConfig config;
        
        @Override
        public final String toString() {
            return "[path=" + path + "]";
        }
    }
    
    static final class StringDir {
        /**
         * Holds every file listed in the folder, including any that failed to parse; strings
         * merges the contents of all of them.
         */
        ArrayList<String> filePaths = new ArrayList<String>();
        HashMap<String, String> strings = new HashMap<String, String>();
        ResourceConfig config;
    }
    
    final class TextHolder {
        String text;
    }

    /**
     * <p> 获取当前语言的设置
     */
    private String getLanguage() {
        // A stored option wins when it is zh_CN, zh_TW or en_US, and any other non-empty stored
        // value becomes zh_CN. When the stored value is empty, the system locale decides: Chinese
        // in China gives zh_CN, Chinese elsewhere gives zh_TW, English gives en_US, and any other
        // language gives zh_CN.
        String language = new OptionStore(context).get("locale");

        if (language.equals("")) {
            language = "zh_CN";
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            String lang = locale.getLanguage();

            if (Locale.CHINESE.getLanguage().equals(lang)) {
                if (Locale.CHINA.getCountry().equals(country)) {
                    language = "zh_CN";
                } else {
                    language = "zh_TW";
                }
            } else if (Locale.ENGLISH.getLanguage().equals(lang)) {
                language = "en_US";
            }

        } else if (!language.equals("zh_CN") && !language.equals("zh_TW") && !language.equals("en_US")) {
            language = "zh_CN";
        }

        return language;
    }
    
    /**
     * Builds a new config on each call. The diagonal in inches maps to small below 2.7, normal
     * below 4.65, large below 7, and otherwise xlarge. Density below 140 maps to ldpi, below 200
     * to mdpi, below 280 to hdpi, and otherwise to xhdpi. Example: a 5.0-inch screen at 240 gives
     * large and hdpi.
     */
    public ResourceConfig getLocalConfig(Context context) {
        ResourceConfig test = new ResourceConfig();
        test.setLanguage(getLanguage());
        double dsize = getPhysicalScreenSize(context);
        String size = dsize < 2.7 ? "small" : (dsize >= 2.7 && dsize < 4.65 ?
                "normal" : (dsize >= 4.65 && dsize < 7 ?
                        "large" : "xlarge"));
        test.setScreenSize(size);
        int d = ContextUtil.getDensityInt(context);
        String density = d < 140 ? "ldpi" : (d >= 140 && d < 200 ? 
                "mdpi" : (d >= 200 && d < 280 ? "hdpi" : "xhdpi"));
        test.setDensity(density);
        return test;
    }
    
  /**
   * <p>     Get the screen horizontal and vertical pixel numbers.
   */
  public static int[] getResolution(Context ctx) {
      // On API 12 and below this uses getWidth and getHeight. Above that it calls getRawWidth and
      // getRawHeight by reflection, and falls back to getWidth and getHeight if the lookup or the
      // call throws. The pair follows the current orientation.
      Display dis = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      
      int w = 0;
      int h = 0;
      if (Build.VERSION.SDK_INT <= 12) {
          w = dis.getWidth();
          h = dis.getHeight();
      } else {
          try {
              Method mGetRawW = Display.class.getMethod("getRawWidth");
              w = (Integer)mGetRawW.invoke(dis); // 获取最大范围, 如360*640
              
              Method mGetRawH = Display.class.getMethod("getRawHeight");
              h = (Integer)mGetRawH.invoke(dis);
              
          } catch (Exception e) {
              e.printStackTrace();

              w = dis.getWidth();
              h = dis.getHeight();
          }
      }

      return new int[]{w, h};
  }
  
  /**
  * <p>     Get the screen horizontal and vertical pixel numbers.
  *    It is correspond to the property of portrait-mode or landscape-mode.
  *    @param landscape
  *        Landscape-mode:arr[0]=max(w,h),arr[1]=min(w,h)
  *        Portrait-mode: arr[0]=min(w,h),arr[1]=max(w,h)
  *
  */
 public static int[] getResolution(Context ctx, boolean landscape) {
     // Measures the screen the same way as getResolution(ctx), then orders the pair by the flag;
     // for example 720x1280 gives {1280, 720} for landscape and {720, 1280} for portrait.
     Display dis = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
     
     int w = 0;
     int h = 0;
     if (Build.VERSION.SDK_INT <= 12) {
         w = dis.getWidth();
         h = dis.getHeight();
     } else {
         try {
             Method mGetRawW = Display.class.getMethod("getRawWidth");
             w = (Integer)mGetRawW.invoke(dis); // 获取最大范围, 如360*640
             
             Method mGetRawH = Display.class.getMethod("getRawHeight");
             h = (Integer)mGetRawH.invoke(dis);
             
         } catch (Exception e) {
             e.printStackTrace();

             w = dis.getWidth();
             h = dis.getHeight();
         }
     }
     if (landscape) {
         return new int[]{Math.max(w, h), Math.min(w,h)};
     } else {
         return new int[]{Math.min(w, h), Math.max(w,h)};
     }
 }
  
 public static int[] getValidResolution(Context ctx) {
     // Uses getWidth and getHeight directly at every API level, with no raw-size lookup.
     Display dis = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
     
     int w = dis.getWidth();
     int h = dis.getHeight();
     
     return new int[]{w, h};
 }
 
 
  /**
   * <p>Get the physical size of screen.
   * The unit is 'inch'.
   */
  public static double getPhysicalScreenSize(Context ctx) {
      // Divides the diagonal in pixels by ServerConfig.getDensityScaledSize. For example, 720x1280
      // has a diagonal of about 1468.6 pixels, so a divisor of 320 gives about 4.59, which
      // getLocalConfig buckets as normal.
      int[] rw = getResolution(ctx);
      double logPixels = Math.sqrt(rw[0]*rw[0] + rw[1]*rw[1]) / ServerConfig.getDensityScaledSize(ctx);
      if (ServerConfig.debugEnabled) {
          Log.i("ResourceManager", "w = "+rw[0]+", h = " + rw[1]+", size = " + logPixels);
      }
  
      return logPixels;
  }
  
  public static boolean isPad(Context ctx){
      // Repeats the getPhysicalScreenSize computation without logging; 7 or more counts as a pad,
      // the same threshold as xlarge in getLocalConfig.
      int[] rw = getResolution(ctx);
      double logPixels = Math.sqrt(rw[0]*rw[0] + rw[1]*rw[1]) / ServerConfig.getDensityScaledSize(ctx);
      if (logPixels >= 7) {
          return true;
      } else {
          return false;
      }
  }

}
