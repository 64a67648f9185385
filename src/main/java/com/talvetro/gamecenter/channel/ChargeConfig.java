/*
 * Gets a channel id from the asset Charge.xml. The constructor reads the whole asset as text,
 * passes it to DesUtil.decryptHex, escapes ampersands and takes the text between USR-TB-CHID tags
 * with a regular expression. channelId starts as "" and stays so when the asset is missing,
 * decoding fails or no tag matches, because every exception is caught and printed.
 */
package com.talvetro.gamecenter.channel;

import android.content.Context;
import android.content.res.AssetManager;

import com.talvetro.gamecenter.crypto.DesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 充值信息解密
 */
public class ChargeConfig {
	private Context context;
	private String channelId;

	/**
	 * Returns "" when nothing was found with the Context constructor, and null after the
	 * no-argument constructor.
	 */
	public final String getChannelId() {
		return channelId;
	}

	/**
	 * Leaves context and channelId null.
	 */
	public ChargeConfig() {
	}

	public ChargeConfig(Context context) {
		this.context = context;
		channelId="";
		
		// 通过SAXParserFactory来获取SAX解析器的引用
		AssetManager assetManager = this.context.getAssets();
		SAXParserFactory saxPF = SAXParserFactory.newInstance();
		try {
			saxPF.newSAXParser();
			// A missing asset throws IOException, which is caught below and leaves channelId "".
			InputStream is = assetManager.open("Charge.xml");
			
			String s = readStream(is);
			System.out.print(s);
			
			byte[] b = DesUtil.decryptHex(s);
			// The decoded bytes are turned into text with the platform default charset.
			String s2 = new String(b);
			// Every "&", including ones already escaped, becomes "&amp;", so an id "a&b" is
			// returned as "a&amp;b".
			s2=s2.replace("&", "&amp;");
			System.out.println("Decrypt Charge.xml:" + s2);
			
			// Greedy and without DOTALL, so the match stays within one line;
			// "<USR-TB-CHID>7</USR-TB-CHID>" gives "7", and two tags on one line give everything
			// from the first opening tag to the last closing tag.
			String regex="<USR-TB-CHID>(.*)</USR-TB-CHID>";
			Pattern pt=Pattern.compile(regex);
			Matcher m=pt.matcher(s2);
			if(m.find()){
				channelId=m.group(1);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads until read returns 0 or -1; on IOException the bytes read so far are still returned.
	 */
	private static String readStream(InputStream is) {
		byte[] buf = new byte[1024];
		int len = 1024;

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(len);

		try {
			int len2 = is.read(buf);
			while (len2 > 0) {
				outputStream.write(buf, 0, len2);
				len2 = is.read(buf);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Decodes with the platform default charset.
		String s = outputStream.toString();
		return s;
	}

	public static void placeholderB() {
		;

	}

	public static void placeholderC() {
		;

	}

	public static void placeholderD() {
		;

	}

	public static void placeholderE() {
		;

	}

	public static void placeholderF() {
		;

	}

	public static void placeholderG() {
		;

	}

	public static void placeholderH() {
		;

	}

	private static void placeholderJ() {
		;

	}

	private static void placeholderK() {
		;

	}

	public static void placeholderI() {
		;

	}

	private static void placeholderL() {
		;

	}

	private static void placeholderM() {
		;

	}

	private static void placeholderN() {
		;

	}

	private static void placeholderO() {
		;

	}

	private static void placeholderP() {
		;

	}

	private static void placeholderQ() {
		;

	}

	private static void placeholderR() {
		;

	}

	private static void placeholderS() {
		;

	}

	private static void placeholderT() {
		;

	}

	private static String placeholderString() {
		return null;
	}

	private static void placeholderV() {
		;

	}

	/**
	 * SAX handler that prints element names and, at each opening USR-TB-CHID element, sets the
	 * outer channelId.
	 */
	final class ChargeXmlHandler extends DefaultHandler {

		private ChargeConfig chargeConfig = ChargeConfig.this;

		private ChargeXmlHandler() {
		}

		@Override
		public final void endElement(String uri, String name, String fullName)
				throws SAXException {
			super.endElement(uri, name, fullName);
			System.out.print(fullName);

		}

		@Override
		public final void startElement(String uri, String name, String fullName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, name, fullName, attributes);

			System.out.print(fullName);

			if (fullName.equals("USR-TB-CHID")) {
				// Reads the attribute named USR-TB-CHID rather than the element's text, and sets
				// null when that attribute is absent.
				chargeConfig.channelId = attributes.getValue("USR-TB-CHID");
			}
		}

	}
}
