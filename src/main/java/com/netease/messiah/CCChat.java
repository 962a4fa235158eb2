/*
 * Bridges the native Game library to the CCVoiceEngine voice SDK. Native code reaches the object
 * through the static instance that initialize publishes, then starts, controls and closes the
 * engine through it. isCCStarted records whether a start succeeded, and ControlMini and onDestroy
 * check it before acting. Text results coming back from the engine are pushed to native code
 * through OnGetJsonDataCallback. Any failure, including a missing native library, is turned into a
 * return value of -1.
 */
package com.netease.messiah;

import android.app.Activity;
import android.util.Log;

import com.netease.cc.voice.CCVoiceEngine;
import com.netease.cc.voice.JNIRetObject;

public class CCChat {
	/**
	 * Becomes true only after StartCCMini gets a result other than -1, and becomes false only
	 * after CloseCCMini does; ControlMini and onDestroy check it.
	 */
	private boolean isCCStarted;
	/**
	 * Static, so constructing a second CCChat replaces the activity that every instance uses.
	 */
	private static Activity m_activity;
	public static CCChat instance = null;
	public CCChat(Activity act)
	{
		this.isCCStarted = false;
		m_activity = act;
	} 
	
	/**
	 * Never creates an object; returns null until initialize has run.
	 */
	public static CCChat getInstance() {
        Log.d("Messiah CCChat", "getInstance");
        if (instance == null) {
            Log.d("Messiah CCChat", "instance is null");
        }
        return instance;
    }
	
    public void initialize() {
        // The instance is set before native registration, so a getInstance call made during
        // registration already returns this object.
        instance = this;
        NativeRegisterClass();
    }
    
    public void onDestroy()
    {
    	if( this.isCCStarted )
    	{
    		CloseCCMini();
    	}
    }
    
    public int StartCCMini(boolean is_more_thread)
    {
    	int ret = -1;
    	try {
    		// The engine gets the application context, not the activity itself.
    		ret = CCVoiceEngine.StartCCMini(m_activity.getApplicationContext(),is_more_thread);
    		if( ret != -1 && this.isCCStarted == false )
    		{
    			this.isCCStarted = true;
    		}
    		Log.d("StartCCMini",String.format("Result: %d",ret));
    	} catch (UnsatisfiedLinkError error) {
    		ret = -1;
    	} catch (Exception e) {
    		ret = -1;
    	}
    	return ret;
    }
    
    public int CloseCCMini()
    {    	
    	int ret = -1;
    	try {
	    	ret = CCVoiceEngine.CloseCCMini();
	    	if( ret != -1 && this.isCCStarted == true )
	    	{
	    		this.isCCStarted = false;
	    	}
	    	Log.d("CloseCCMini",String.format("Result: %d",ret));
    	} catch (UnsatisfiedLinkError error) {
            ret = -1;
        } catch (Exception e) {
            ret = -1;
        }
    	return ret;
    }
    
    public int ControlMini(String data,int sn)
    {
    	if( !this.isCCStarted )
    	{
    		return -1;
    	}
    	
    	int ret = -1;
    	try {
	    	// A non-empty result is passed to native code with its context before retVal is
	    	// returned, so the callback runs synchronously inside this call.
	    	JNIRetObject obj = CCVoiceEngine.ControlMini(data,sn);
	    	if( obj.result != null && obj.result.length() > 0 )
	    	{
	    		OnGetJsonDataCallback(obj.result, obj.context);
	    	}
	    	ret = obj.retVal;
    	} catch (UnsatisfiedLinkError error) {
            ret = -1;
        } catch (Exception e) {
            ret = -1;
        }
    	return ret;
    }
    
    public void GetJsonData()
    {
		try {
			JNIRetObject obj = CCVoiceEngine.GetJsonData();
			// Drains the engine's queue: each non-empty result is forwarded, and the loop stops at
			// the first null object, null result or empty result.
			while (obj != null && obj.result != null && obj.result.length() > 0) {
				OnGetJsonDataCallback(obj.result, obj.context);
				obj = CCVoiceEngine.GetJsonData();
			}
		} catch (UnsatisfiedLinkError error) {

		} catch (Exception e) {

		}
    }
    
    public int SetAudioFormat(int format) {
        int ret = -1;
        try {
            ret = CCVoiceEngine.SetAudioFormatJNI(format);
        } catch (UnsatisfiedLinkError error) {
            ret = -1;
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }
    
    /**
     * Unlike the engine calls, this has no try block, so a link failure here reaches the caller.
     */
    public boolean InitVoiceChange(String ogg_path,String mp3_path)
    {
    	return NativeInitVoiceChange(ogg_path,mp3_path);
    }
    
    public boolean TermVoiceChange()
    {
    	return NativeTermVoiceChange();
    }
    
    public static native void NativeRegisterClass();
    public static native void OnGetJsonDataCallback(String data,int sn);
    public static native boolean NativeInitVoiceChange(String ogg_path,String mp3_path);
    public static native boolean NativeTermVoiceChange();
    
    static
    {
    	// Runs when the class loads, so every native method above resolves against libGame.
    	System.loadLibrary("Game");
    }
}
