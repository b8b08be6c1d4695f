package com.landenex.mobile.sdarm.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;

/**
 * This utility class contains methods to load XML docs/nav objects 
 * from either assets or the SD card.
 */
public class VtdXmlUtil {
	private final static String CLASSNAME = VtdXmlUtil.class.getSimpleName();
	
	/**
	 * Loads a VTDNav object given a file path
	 * @param xmlFilePath
	 * @return the parsed VTDNav, or null if loading failed
	 */
	public static VTDNav loadXmlDocFromSD(String xmlFilePath) {
		// Both a missing file and a parse error end in the catch below, so callers only ever see
		// null and get no exception.
		String TAG = CLASSNAME + ".loadXmlDocFromSD()";
		VTDNav vn = null;
		
		try {
			Logger.v(TAG, "Load XML: " + xmlFilePath);
			byte[] xmlBytes = FileUtil.readFile(xmlFilePath);
			
			if (xmlBytes != null) {
				VTDGen vGen = new VTDGen();
				Logger.v(TAG, "xmlBytes size: " + xmlBytes.length);
				vGen.setDoc(xmlBytes);
				// false parses without namespace awareness; the other loaders use the same
				// setting.
				vGen.parse(false);
				vn = vGen.getNav();
				Logger.v(TAG, "successfully parsed " + xmlFilePath);
			} else {
				throw new Exception("Could not load file: " + xmlFilePath);
			}
			
		} catch (Exception e) {
			Logger.e(TAG, "Exception: " + e.getMessage());
		}
		
		Logger.d(TAG, "returning VTDNav: " + vn);
		return vn;
	}
	
	/**
	 * Load VTD nav object given a directory and file name
	 * @param directory
	 * @param xmlFilename
	 * @return
	 */
	public static VTDNav loadXmlDocFromSD(String directory, String xmlFilename) {
		// The parts are joined with no separator, so directory must end with one, e.g. "/data/" +
		// "a.xml".
		return loadXmlDocFromSD(directory + xmlFilename);
	}
	
	/**
	 * Attempts to load VTDNav from internal storage
	 * @param context
	 * @param filePath
	 * @return the parsed VTDNav, or null if loading failed
	 */
	public static VTDNav loadXmlDocFromInternalStorage(Context context, String filePath) {
		String TAG = CLASSNAME + ".loadXmlDocFromInternalStorage()";
		VTDNav vn = null;
		FileInputStream fis = null;
		
		try {
			Logger.v(TAG, "Load XML from internal storage: " + filePath);
			// openFileInput resolves filePath inside the app's private files directory and takes
			// no path separators; a missing file throws, and the catch turns that into null.
			fis = context.openFileInput(filePath);
			// convert the stream to an array of bytes 
			byte[] xmlBytes = IOUtils.toByteArray(fis);
			Logger.d(TAG, "xml bytes size: " + xmlBytes.length);
			// load buffer into VTD for processing
			VTDGen vGen = new VTDGen();
			Logger.v(TAG, "xmlBytes size: " + xmlBytes.length);
			vGen.setDoc(xmlBytes);
			vGen.parse(false);
			vn = vGen.getNav();	
		} catch (Exception fnfe) {
			Logger.e(TAG, "Could not load file from internal storage [" + filePath + "]" + fnfe.getMessage());
		} finally {
			IOUtils.closeQuietly(fis);
		}
    	return vn;
	}
	
	/**
	 * Attempts to load the XML doc from the assets directory which is 
	 * bundled with the application during installation.
	 * @param xmlFilePath
	 * @return
	 */
	public static VTDNav loadXmlDocFromAssets(String xmlFilePath, AssetManager assetMgr) {
		String TAG = CLASSNAME + ".loadXmlDocFromAssets()";
		VTDNav vn = null;
		InputStream is = null;
		try {
			Logger.v(TAG, "Load XML: " + xmlFilePath);
			// The path is relative to the assets root of the installed package.
			is = assetMgr.open(xmlFilePath);
			// available() is only logged; the whole stream is read by toByteArray below.
			Logger.v(TAG, "XML loaded" + is.available());
			VTDGen vGen = new VTDGen();
			byte[] xmlBytes = IOUtils.toByteArray(is);
			Logger.v(TAG, "xmlBytes size: " + xmlBytes.length);
			vGen.setDoc(xmlBytes);
			vGen.parse(false);
			vn = vGen.getNav();
		} catch (Exception e) {
			Logger.e(TAG, "loadXmlDoc() Exception: " + e.getMessage());
		} finally {
			IOUtils.closeQuietly(is);
		}
		return vn;
	}
	
	/**
	 * Parses data retrieved from a given url (retrieved from the internet)
	 * @param url
	 * @return
	 */
	public static VTDNav getNavFromHttpUrl(String url) {
		String TAG = CLASSNAME + ".getNavFromHttpUrl()";
		VTDNav vn = null;
		
		try {
			VTDGen vg = new VTDGen();
			// The returned flag is only logged; the nav is taken whether or not it is true.
			boolean parsed = vg.parseHttpUrl(url, false);
			Logger.d(TAG, "parsed: " + parsed);
			vn = vg.getNav();
			Logger.d(TAG, "vn: " + vn);
			Logger.d(TAG, vn.toNormalizedString2(vn.getCurrentIndex()) + " @ index: " + vn.getCurrentIndex());
		} catch (Exception e) {
			Logger.e(TAG, "Exception: " + e.getMessage());
		}
		
		return vn;
	}
	
	/**
	 * Gets the raw xml for the given element and persists the xml to disk
	 * @param vn
	 * @param fileName 
	 */
	public static void writeToDisk(VTDNav vn, String fileName) {
		String TAG = CLASSNAME + ".writeToDisk()";
		try {
			Logger.d(TAG, "save results XML to disk");
			// getBytes() uses the platform default charset. Any failure, including one from
			// getRawXmlStr, is logged and swallowed, so callers cannot tell whether the file was
			// written.
			FileUtil.bytesToDisk(VtdXmlUtil.getRawXmlStr(vn).getBytes(), fileName);
			Logger.d(TAG, "saved XML to disk");
		} catch (Exception e) {
			Logger.e(TAG, "Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the raw xml for the given VTDNav element
	 * @param vn
	 * @return
	 */
	public static String getRawXmlStr(VTDNav vn) throws Exception {
		String TAG = CLASSNAME + ".getRawXmlStr()";
		
		try {
			Logger.d(TAG, "get raw xml for element: " + vn.toNormalizedString2(vn.getCurrentIndex()) +  " @ index: " + vn.getCurrentIndex());
			// Offset and length are packed into one long, e.g. offset 100 and length 50 give k =
			// (50L << 32) | 100.
			long k = vn.getElementFragment();
			Logger.d(TAG, "k: " + k);
			// lower 32 bits hold the offset, upper 32 bits the length
			return vn.toRawString((int) k, (int) (k >> 32));
		} catch (Exception e) {
			String msg = "Exception caught: " + e.getMessage();
			Logger.e(TAG, msg);
			// Only the message is carried over, not the original exception or its stack trace.
			throw new Exception(msg);
		}
	}
	
	/**
	 * Converts an input stream to a String
	 * @param is
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private static String convertStreamToStr(InputStream is) throws IOException {
		String TAG = CLASSNAME + ".convertStreamToStr()";
    	Logger.v(TAG, "converting InputStram to String");
    	// A null stream yields an empty string, not an exception.
    	if (is != null) {
    		StringBuilder sb = new StringBuilder();
    		String line;
    		try {
    			BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8") );
    			while ((line = reader.readLine()) != null) {
    				// Every line, the last included, gets "\n", so "\r\n" line endings come back
    				// as "\n".
    				sb.append(line).append("\n");
    			} 
    		} finally {
    			// The stream is closed even when reading fails.
    			is.close();
    		}
    		
    		Logger.v(TAG, "string size: " + sb.length());
    		return sb.toString();
    	}
    	else
    		return "";
	}
}
