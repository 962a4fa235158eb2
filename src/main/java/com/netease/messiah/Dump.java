/*
 * Sets up crash reporting through NTCrashHunterKit, using a project id, app key and engine version
 * that native code reads from the app's assets. Afterwards it attaches parameters and posts script
 * errors or other text files as reports, each posting method doing nothing unless initialize got
 * that far and set isInitialized. Each post is wrapped in a Runnable and run on the UI thread.
 * Device details come from DeviceInfo, which initialize prepares before anything else.
 */
package com.netease.messiah;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.other.NTAssociatedFile;

import java.util.ArrayList;
import java.util.Map;

public class Dump {
	private final String TAG = "Messiah Dump";
    private Activity m_activity;
    public static Dump instance = null;
    /**
     * Static, and set true only after crash hunting has started; every setter and post method
     * checks it.
     */
    public static boolean isInitialized = false;
    
    public Dump(Activity act)
    {
    	m_activity = act;
    }
    
    public static Dump getInstance() {
        Log.d("Messiah Dump", "getInstance");
        if (instance == null) {
            Log.d("Messiah Dump", "instance is null");
        }
        return instance;
    }

    public void initialize() { 
    	instance = this;
    	
    	// Obtain the AssetManager
    	AssetManager assetMgr = m_activity.getAssets();
    	
    	// DeviceInfo gets its context and collects its data before the native config is read and
    	// the crash kit is set up.
    	DeviceInfo.getInstance().setCtx(m_activity);
    	DeviceInfo.getInstance().collectDeviceInfo();
    	
    	String project_id = NativeGetProjectId(assetMgr);
    	String app_key = NativeGetAppKey(assetMgr);
    	String engine_version = NativeGetEngineVersion(assetMgr);
    	// If all three values are empty, the crash kit is skipped, only the natives are
    	// registered, and isInitialized stays false; if any one is non-empty, the kit is set up
    	// even when the others are empty.
    	if( project_id.equals("") && app_key.equals("") && engine_version.equals("") )
    	{
    		NativeRegisterClass();
    	}
    	else
    	{ 
    		Log.d("Messiah Dump", project_id);
    		Log.d("Messiah Dump", app_key);
    		Log.d("Messiah Dump", engine_version);
    		NTCrashHunterKit.sharedKit().init(m_activity);
            NTCrashHunterKit.sharedKit().setParam("project", project_id);
            NTCrashHunterKit.sharedKit().setParam("appkey", app_key);
            // res_version starts as "N/A" until setResVersion or setEntityParam("resVersion", ...)
            // replaces it.
            NTCrashHunterKit.sharedKit().setParam("res_version", "N/A");
            NTCrashHunterKit.sharedKit().setParam("engine_version", engine_version);
            // Passes the kit's upload directory down to native code.
            NativeSetUploadFileDir(NTCrashHunterKit.sharedKit().getUploadFileDir());
            // These two parameters point the kit at the DumpCrashCallback function in libGame.so.
            NTCrashHunterKit.sharedKit().setSoParam("callback_so_path", "libGame.so");
            NTCrashHunterKit.sharedKit().setSoParam("callback_method_name", "DumpCrashCallback");
            NTCrashHunterKit.sharedKit().startHuntingCrash(); 
            // Set only after startHuntingCrash returns, so an exception earlier in setup leaves
            // posting switched off.
            isInitialized = true;
    		NativeRegisterClass();
    	}  
    }
    
    public void setEntityParam(String key, String param)
    {
    	if( isInitialized )
    	{
    		// runOnUiThread runs the task at once when already on the UI thread and queues it
    		// otherwise, so kit calls always happen on the UI thread.
    		m_activity.runOnUiThread(new EntityParamRunnable(key, param));
    	}
    }
    
    public void postScriptError(String programstack, String engineInfo)
    {
    	if( isInitialized )
    	{
    		m_activity.runOnUiThread(new PostScriptErrorRunnable(programstack, engineInfo));
    	}
    }
    
    public void postScriptErrorWithOther(String programstack, String errormessage, String othername)
    {
    	if( isInitialized )
    	{ 
    		m_activity.runOnUiThread(new PostScriptErrorWithOtherRunnable(programstack, errormessage, othername));
    	}
    }
    
    public void postScriptErrorWithIdentifier(String programstack, String identifier)
    {
    	if( isInitialized )
    	{
    		// The identifier goes first and programstack second, matching the constructor's
    		// parameter order, not this method's.
    		m_activity.runOnUiThread(new PostScriptErrorWithIdentifierRunnable(identifier, programstack));
    	}
    }
    
    public void postOther(String fileName, String content)
    {
    	Log.d("Messiah Dump", "postOther");
    	if( isInitialized )
    	{
    		m_activity.runOnUiThread(new PostOtherRunnable(fileName, content));
    	}
    }
    
    public void postOtherWithIdentifier(String identifier, String content)
    {
    	Log.d("Messiah Dump", "postOtherWithIdentifier");
    	if( isInitialized )
    	{
    		m_activity.runOnUiThread(new PostOtherWithIdentifierRunnable(identifier, content));
    	}
    }
    
    public void setResVersion(String version)
    {
    	if( isInitialized )
    	{
    		m_activity.runOnUiThread(new SetResVersionRunnable(version));
    	}
    }
    
    public String getDeviceInfo()
    {
    	try
    	{
    		// A null result becomes "", and "@chromebook" is appended when the package manager
    		// reports that feature; any exception returns "".
    		String deviceInfo = DeviceInfo.getInstance().getDeviceInfoStr(m_activity);
    		if( deviceInfo == null ){
    			deviceInfo = "";
    		}
    		if (m_activity.getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
				deviceInfo += "@chromebook";
			}
    		return deviceInfo;
    	}
    	catch (Exception e)
    	{
    		return "";
    	}
    }
    
    public Map<String,String> getDeviceInfoDict()
    {
    	try
    	{
    		// Returns null on exception, so callers must check for it.
    		return DeviceInfo.getInstance().getDeviceInfo();
    	}
    	catch (Exception e)
    	{
    		return null;
    	}
    }
    
    /**
     * Maps several spellings of a key onto one crash-kit key: "userName" and "username" both
     * become "username", "serverName" and "server_name" both become "server_name", and
     * "resVersion" becomes "res_version"; any other key, such as ("level", "5"), is set as given.
     */
    public class EntityParamRunnable implements Runnable
    {
    	String _key;
    	String _param;
    	public EntityParamRunnable(String key, String param) 
    	{ 
    		_key = key; 
    		_param = param;
    	}
          
    	public void run() 
    	{ 
    		if( _key.equals("info") ) 
			{ 
    			NTCrashHunterKit.sharedKit().setParam("info", _param);
			}
    		else if( _key.equals("uid") )
    		{
    			NTCrashHunterKit.sharedKit().setParam("uid", _param);
    		}
    		else if (_key.equals("userName") || _key.equals("username"))
    		{
    			NTCrashHunterKit.sharedKit().setParam("username", _param);
    		}
    		else if (_key.equals("serverName")|| _key.equals("server_name"))
    		{
    			NTCrashHunterKit.sharedKit().setParam("server_name", _param);
    		}
    		else if( _key.equals("resVersion") )
    		{
    			NTCrashHunterKit.sharedKit().setParam("res_version", _param);
    		}
    		else
    		{
    			NTCrashHunterKit.sharedKit().setParam(_key, _param);
    		}
    	}
    }
    
    public class PostScriptErrorRunnable implements Runnable
    {
    	String _filename;
    	String _traceback;
    	public PostScriptErrorRunnable(String filename, String traceback) 
    	{ 
    		_filename = filename; 
    		_traceback = traceback;
    	}
          
    	public void run() 
    	{ 
    		Log.d("Messiah Dump", "postScriptError");
    		// The report file is named after the first argument plus ".script", so "main" gives
    		// "main.script"; its content is the traceback, and it is posted under SCRIPT_ERROR
    		// with no attached files.
    		NTAssociatedFile mainFile = NTCrashHunterKit.sharedKit().initWithFile(_filename+".script", _traceback, "");
			NTCrashHunterKit.sharedKit().postFile(mainFile, null, "SCRIPT_ERROR"); 
    	}
    }
    
    public class PostScriptErrorWithOtherRunnable implements Runnable
    {
    	String _filename;
    	String _traceback;
    	String _other;
    	public PostScriptErrorWithOtherRunnable(String filename, String traceback, String other) 
    	{ 
    		_filename = filename; 
    		_traceback = traceback;
    		_other = other;
    	}
          
    	public void run() 
    	{ 
    		Log.d("Messiah Dump", "postScriptErrorWithOther");
    		NTAssociatedFile mainFile = NTCrashHunterKit.sharedKit().initWithFile(_filename+".script", _traceback, "");
    		ArrayList<NTAssociatedFile> otherFileList = new ArrayList<NTAssociatedFile>();
    		// A second file with the same base name and the ".other" suffix holds the extra text
    		// and is attached to the main report.
    		NTAssociatedFile otherfile = NTCrashHunterKit.sharedKit().initWithFile(_filename+".other", _other, "");
			otherFileList.add(otherfile);
			NTCrashHunterKit.sharedKit().postFile(mainFile, otherFileList, "SCRIPT_ERROR"); 
    	}
    }
    
    public class PostScriptErrorWithIdentifierRunnable implements Runnable
    {
    	String _traceback;
    	String _identifier;
    	public PostScriptErrorWithIdentifierRunnable(String identifier, String traceback) 
    	{ 
    		_traceback = traceback;
    		_identifier = identifier;
    	}
          
    	public void run() 
    	{ 
    		Log.d("Messiah Dump", "postScriptErrorWithIdentifier");
    		// The identifier serves as the file's base name, giving "<identifier>.script".
    		NTAssociatedFile mainFile = NTCrashHunterKit.sharedKit().initWithFile(_identifier+".script", _traceback, "");
			NTCrashHunterKit.sharedKit().postFile(mainFile, null, "SCRIPT_ERROR");
    	}
    }
    
    public class PostOtherRunnable implements Runnable
    {
    	String _title;
    	String _msg;
    	public PostOtherRunnable(String title, String msg) 
    	{ 
    		_title = title;
    		_msg = msg;
    	}
          
    	public void run() 
    	{ 
    		Log.d("Messiah Dump", "postOther");
    		// Posted under the OTHER category rather than SCRIPT_ERROR, as "<title>.other".
    		NTAssociatedFile mainFile = NTCrashHunterKit.sharedKit().initWithFile(_title+".other", _msg, "");
			NTCrashHunterKit.sharedKit().postFile(mainFile, null, "OTHER");
    	}
    }
    
    public class PostOtherWithIdentifierRunnable implements Runnable
    {
    	String _msg;
    	String _identifier;
    	public PostOtherWithIdentifierRunnable(String identifier, String msg) 
    	{ 
    		_msg = msg;
    		_identifier = identifier;
    	}
          
    	public void run() 
    	{ 
    		Log.d("Messiah Dump", "postOtherWithIdentifier");
    		NTAssociatedFile mainFile = NTCrashHunterKit.sharedKit().initWithFile(_identifier+".other", _msg, "");
			NTCrashHunterKit.sharedKit().postFile(mainFile, null, "OTHER");
    	}
    }
    
    public class SetResVersionRunnable implements Runnable
    {
    	String _version;
    	public SetResVersionRunnable(String version) 
    	{ 
    		_version = version;
    	}
          
    	public void run() 
    	{ 
    		Log.d("Messiah Dump", "setResVersion");
    		// Does the same as setEntityParam with the key "resVersion".
    		NTCrashHunterKit.sharedKit().setParam("res_version", _version);
    	}
    }
    
    public static native void NativeRegisterClass();
    public static native void NativeSetUploadFileDir(String path);
    public static native String NativeGetProjectId(AssetManager assetManager);
    public static native String NativeGetEngineVersion(AssetManager assetManager);
    public static native String NativeGetAppKey(AssetManager assetManager);
    public static native String NativeGetScriptStack();
    
    static
    {
    	// Loads libGame when the class loads, so the native methods above resolve.
    	System.loadLibrary("Game");
    }
}
