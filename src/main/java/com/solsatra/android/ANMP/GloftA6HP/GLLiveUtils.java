/*
 * Registers a user account with a remote HTTP service and reports the outcome through a callback.
 * sendRegister builds a pipe-separated key|value string and packs it into text with
 * SSEncDec_ByteArray2Blob. It puts that text into a GET query and starts a worker thread, which
 * fetches the reply and parses it. The listener and the URL sit in static fields that the worker
 * reads only when it runs, so each call overwrites what the previous call stored. Callbacks run on
 * the worker thread, never on the caller's.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GLLiveUtils {
    
    static final String REGISTER_URL = "http://register.example/ope/GenericXPlayer_v1.php";
    static final String GGI_CODE = "28145";
    
    // response field
    static final String RESPONSE_FIELD_RESULT = "r";  
    // result
    static final String RESPONSE_FIELD_RESULT_SUCCESS = "s"; 
    
    static final String ERROR_CODE_USERNAME_TAKEN = "48";
    
    static public int CONNECTION_TIME_OUT = 10 * 1000;  // 10 second
    /**
     * Computed once when the class loads, so changing CONNECTION_TIME_OUT later leaves this at
     * 30000 ms.
     */
    static public int READING_TIME_OUT = 3 * CONNECTION_TIME_OUT;  // 30 second 
    static public int READ_BUF_SIZE = 4 * 1024;     // 4K
    
    // actions
    static final int FUNCTION_REGISTER  = 11;
    
    /**
     * Linear search of a small code table. A code not in the table, including null (equals(null)
     * is false), gives "ERROR_OTHER".
     */
    static String getErrorMessage(String code){
        String[][] ERROR_MESSAGES = {
            {"-1","ERROR_PENDING"},
            {"27","ERROR_NO_RESPONSE"},
            {"46","ERROR_NO_USERNAME"},
            {"48","ERROR_USERNAME_TAKEN"},
            {"49","ERROR_INVALID_USERNAMEORPASSWORD"},
            {"54","ERROR_NO_EMAIL"},
            {"55","ERROR_INVALID_EMAIL"},
            {"67","ERROR_USERNAME_NOTEXISTS"},
            {"97","ERROR_EMAIL_USED"},
            {"98","ERROR_WRONG_PARAMETER"},
        };
        for(int i=0; i<ERROR_MESSAGES.length; ++i){
            if(ERROR_MESSAGES[i][0].equals(code)){
                return ERROR_MESSAGES[i][1];
            }
        }
        return "ERROR_OTHER";
    }
    
    static GLLiveRegisterListener s_registerListener;
    
    /**
     * The listener is stored before the worker starts, so the thread always finds it set. Username
     * and password go into the string unescaped, so neither may contain '|', or the fields after
     * it would shift.
     */
    static void sendRegister(String userName, String password,
            GLLiveRegisterListener listener) {
        StringBuffer paramStr = getRegisterParameter(userName, password);
        String registerURL = encodeParameter(paramStr).toString();
        System.out.println("[sendRegister] user: " + userName);
        setRegisterListener(listener);
        doSendRegister(registerURL);

    }
    
    static void setRegisterListener(GLLiveRegisterListener listener) {
        s_registerListener = listener;
    }
    
    private static String s_registerURL;
    
    private static void doSendRegister(String registerURL){
        s_registerURL = registerURL;
        new Thread(new Runnable(){
            @Override
            public void run() {
                boolean result = false;
                String errMsg = null;
                long startTime = System.currentTimeMillis();
                // Null means the request failed in any way: a bad URL, a timeout, or an HTTP error
                // status, since getInputStream throws for those.
                String response = getHttpResponseContent(s_registerURL);
                System.out.println("[sendRegister] connect time: " + (System.currentTimeMillis()-startTime));
                if (response != null) {
                    System.out.println("[sendRegister] response: " + response);
                    // The reply is read as alternating tokens: after the "r" token comes "s" on
                    // success, otherwise a result and then an error code. For example "r|x|55"
                    // gives onFailure("ERROR_INVALID_EMAIL"), while "r|x|48" ends in onSuccess.
                    // With no "r" token, or nothing after it, result stays false and errMsg stays
                    // null, so onFailure receives null.
                    String[] rets = response.split("\\|");
                    int index = find(rets, RESPONSE_FIELD_RESULT);
                    if (index >= 0 && index+1 < rets.length) {
                        result = RESPONSE_FIELD_RESULT_SUCCESS.equals(rets[index+1]);
                        if (!result && (index+2 < rets.length)) {
                            String errCode = rets[index+2];
                            if(ERROR_CODE_USERNAME_TAKEN.equals(errCode)) //用户名已存在
                            {
                                // An already registered name counts as success; errMsg is still
                                // filled in below, but onSuccess never receives it.
                                result = true;
                            }
                            errMsg = getErrorMessage(errCode);
                        }
                    }
                } else {
                    errMsg = "Network issue, probably connect time out.";
                }
                if (s_registerListener != null) {
                    if (result) {
                        s_registerListener.onSuccess();
                    } else {
                        s_registerListener.onFailure(errMsg);
                    }
                }
            }
        }).start();
    }
    
    private static int find(String[] response, String name) {
        for (int i = 0; i < response.length; ++i) {
            if (name.equals(response[i])) {
                return i;
            }
        }
        return -1;
    }
    
    public static String getHttpResponseContent(String registerUrl) {
        String  ret = null;
        
        try {
            HttpURLConnection conn = setupConnection(registerUrl);
            
            InputStream is = conn.getInputStream();
            byte[] buf = readStream(is);
            is.close();
            conn.disconnect();
            
            ret = new String(buf);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
    
   
    private static HttpURLConnection setupConnection(String registerUrl) throws MalformedURLException, IOException{
        URL aURL = new URL(registerUrl);
        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();

        conn.setConnectTimeout(CONNECTION_TIME_OUT);
        conn.setReadTimeout(READING_TIME_OUT);
        
        conn.connect();        
        return conn;
    }
    
    private static byte[] readStream(InputStream is) throws IOException {
        byte[] buf = new byte[READ_BUF_SIZE];
        ByteArrayOutputStream   baos = new ByteArrayOutputStream();
        
        int bytes = -1;
        while((bytes = is.read(buf)) > 0){
            baos.write(buf, 0, bytes);
        }
        
        byte[] result = baos.toByteArray();
        baos.close();
        return result;
    }
    
    /**
     * The base URL can be overridden with the gllive.register.url system property. The blob holds
     * only letters, digits, '_' and '-', so it goes into the query without escaping; v=4 is the
     * same on every call.
     */
    private static StringBuffer encodeParameter(StringBuffer paramStr){
        String buffer = SSEncDec_ByteArray2Blob(paramStr.toString()); 
        StringBuffer registerUrl = new StringBuffer(1000).
        append(System.getProperty("gllive.register.url", REGISTER_URL)).append("?").
        append("b").append("=").
        append(buffer).
        append("&").
        append("v").append("=").
        append(4);
        return registerUrl;
    }
    
    /**
     * Every key and value is followed by '|', the last one included, e.g.
     * f|11|i|28145|u|<name>|...|gllive|1|. The email value is the username with a fixed domain
     * appended.
     */
    private static StringBuffer getRegisterParameter(String userName,
        String password){
        
        StringBuffer paramStr = 
            new StringBuffer(500).append("f").append("|").append(FUNCTION_REGISTER).
                           append("|").append("i").append("|").append(GGI_CODE).
                           append("|").append("u").append("|").append(userName).
                           append("|").append("p").append("|").append(password).
                           append("|").append("e").append("|").append(userName).append("@mail.example").
                           append("|").append("c").append("|").append("CN").
                           append("|").append("ef").append("|").append("0").
                           append("|").append("o").append("|").append("1").
                           append("|").append("ver").append("|").append("1.5.1").
                           append("|").append("gllive").append("|").append("1")
                           .append("|");

        return paramStr;
    }
    
    
	/**
	 * Packs the low eight bits of each char into 6-bit indexes, least significant bits first, and
	 * maps each index to one output char. For the input "A" (65, binary 01000001), the first pass
	 * takes 65 & 0x3F = 1, leaving 2 bits. The second pass takes 65 >> 6 = 1, finds no next char
	 * and stops, so the result is "bb".
	 */
	static String 
	SSEncDec_ByteArray2Blob(
		String text)
	{
		int nSPos = 0, nBlobPos = 0, nKeyIndex, nBitsNotUsed = 8;
		int    len        =text.length(); 

    	int    nBlobLength=(len *8)/6; 
     
    	if (nBlobLength > 0)  
    		nBlobLength += 2;  
    	else  
    		nBlobLength += 1;  

    	StringBuffer   sBlob = new StringBuffer(500);	


    
    	while (nSPos < len) { 
    		nKeyIndex = (text.charAt(nSPos) >> (8 - nBitsNotUsed));
    		// With fewer than six bits left, the next char fills the top 6 - nBitsNotUsed bits of
    		// the index and keeps nBitsNotUsed + 2 bits unused. At the last char, the leftover
    		// bits go out alone, zero-padded.
    		if (nBitsNotUsed < 6) {
    			if (++nSPos < len) { 
    				nKeyIndex |= ((text.charAt(nSPos))<<nBitsNotUsed);
    				nBitsNotUsed += 2;
    			}
    		}
	   		else {
    			// Six bits came from this char alone, and reaching 0 means it is used up. Over
    			// three chars nBitsNotUsed runs 8, 2, 4, 6 and back to 8, which gives four
    			// indexes.
    			nBitsNotUsed -= 6;
    			if (nBitsNotUsed == 0) {
    				nBitsNotUsed = 8;
    				nSPos++;
    			}
    		}

    		sBlob.append(SSEncDec_GetCharFromKeyByIndex(nKeyIndex & 0x3F));
    	}
    
    	if (nBitsNotUsed == 8) { 
        	if (nBlobLength != 1) 
        	{
        		sBlob.setCharAt(nBlobPos, SSEncDec_GetCharFromKeyByIndex(0));
        	}
    	} 
    
    	return sBlob.toString(); 
	
	}
	
	/**
	 * Maps 0-25 to 'a'-'z', 26-51 to 'A'-'Z', 52-61 to '0'-'9', 62 to '_' and anything else to
	 * '-'. For example, 27 + 39 = 66, which is 'B'.
	 */
	static char 
	SSEncDec_GetCharFromKeyByIndex(
		int nKeyIndex) 
	{ 
		char ret;

		if (nKeyIndex < 26)  
			ret = (char)(nKeyIndex + 97);  
		else if (nKeyIndex < 52)  
			ret = (char)(nKeyIndex + 39);  
		else if (nKeyIndex < 62)  
			ret = (char)(nKeyIndex - 4);  
		else if (nKeyIndex == 62)
		{
			ret = '_';
		}
		else
		{
			ret = '-'; 
		}
		return ret;
	} 
	
	/**
	 * Receives the registration outcome on the worker thread. onFailure's message is a name from
	 * the code table, the network message, or null when the reply had no result field.
	 */
	public interface GLLiveRegisterListener {
		void onSuccess();
		void onFailure(String message);
	}
	
	/**
	 * The non-daemon worker keeps the JVM running after main returns, so the outcome is still
	 * printed.
	 */
	public static void main(String[] args) throws Exception{
		sendRegister("demo_user_242", "11111111", new GLLiveRegisterListener() {
			
			@Override
			public void onSuccess() {
				System.out.println("[sendRegister] succeed!");
			}
			
			@Override
			public void onFailure(String message) {
				System.out.println("[sendRegister] failure: " + message);
			}
		});
	}
}
