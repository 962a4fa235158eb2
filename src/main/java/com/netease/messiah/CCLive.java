/*
 * Drives an IjkMediaPlayer that decodes a live stream or a local file into a texture id supplied
 * by native game code, and passes message and data SDK calls straight through. Only one player
 * exists at a time: both start methods return 0 while mPlayer is set, and StopLive releases and
 * clears it. The player's texture callback sets the static updated flag and tells native code,
 * which then calls UpdateFrame to copy the frame into the texture. Other player events reach
 * native code as "android:..." strings through OnNotify.
 */
package com.netease.messiah;

import android.app.Activity;
import android.util.Log;

import com.CCMsgSdk.CCMsgSdk;
import com.netease.cc.cclivedatasdk.CCLiveDataSdk;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CCLive {
	/**
	 * Non-null exactly while a playback session exists; every control method does nothing when it
	 * is null.
	 */
	public IjkMediaPlayer mPlayer = null;
	public static CCLive instance = null;

	private Activity mActivity;
	/**
	 * Set by the texture callback and cleared by UpdateFrame, so several callbacks between two
	 * UpdateFrame calls lead to a single texture update.
	 */
	public static boolean updated = false;

	/**
	 * Kept even with no player, so a local-file player created later gets it; StopLive resets it
	 * to 1.
	 */
	private int loopCount = 1;

	public CCLive(Activity act) {
		mPlayer = null;
		mActivity = act;
	}

	public static CCLive getInstance() {
		if (instance == null) {
			Log.e("Messiah CCLive", "instance is null");
		}
		return instance;
	}

	public void initialize() {
		instance = this;
		NativeRegisterClass();
	}

	public void onDestroy() {
		StopLive();
	}

	/**
	 * 是否支持硬解码
	 */
	public boolean IsSupportHardDec() {
		// A null decoder name and an empty one both count as no hardware decoding.
		boolean isSupport = false;
		String decoder = IjkMediaPlayer.getPreferH264Decoder();
		if (decoder == null) {
			Log.e("Messiah CCLive", "IsSupportHardDec: null");
		} else {
			Log.e("Messiah CCLive", "IsSupportHardDec: " + decoder);
			if (!decoder.equals("")) {
				isSupport = true;
			}
		}
		return isSupport;
	}

	/**
	 * 开始播放直播音视频流
	 *
	 * @param tid       tid/oes_tid
	 */
	public int StartLive(String session, String subSid, String ghUrl, String shaderId, String vbr, String descAppId, long descVmid, int tid, int net_free, boolean use_oes) {
		try {
			if (mActivity == null) {
				return 0;
			} else if (mPlayer != null) {
				return 0;
			}

			Log.e("Messiah CCLive", "StartLive Begin : " + tid);
			mPlayer = new IjkMediaPlayer();
			mPlayer.setDevMode(0);
			mPlayer.setOnReUpdateTextureListener(mOnRequestRedraw);
			mPlayer.setOnGetVbrListListener(mOnGetVideoUrlListener);
			mPlayer.setNotifyIsFreeStreamListener(mNotifyIsFreeStreamListener);
			mPlayer.setOnErrorListener(mErrorListener);
			mPlayer.setOnCompletionListener(mCompListener);
			mPlayer.setOnReportStatics(mActivity, mReportStatics);
			// With use_oes, tid gets hardware (MediaCodec) output through setHardDecodeTexture;
			// without it, software decoding writes to tid through setTextureId.
			if (use_oes) {
				mPlayer.setHardDecodeTexture(tid);
				mPlayer.setMediaCodecEnabled(true);
				Log.e("Messiah CCLive", "StartLive OES");
			} else {
				mPlayer.setTextureId(tid);
				mPlayer.setMediaCodecEnabled(false);
				Log.e("Messiah CCLive", "StartLive Not OES");
			}
			int res = mPlayer.StartPlay(session, subSid, ghUrl, descVmid, shaderId, vbr, descAppId, false);
			Log.e("Messiah CCLive", "StartLive Begin res : " + res);
			return 1;
		} catch (Exception e) {
			Log.e("Messiah CCLive", "StartLive Failed");
			// Releases a half-built player, else every later start returns 0 until StopLive.
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			return 0;
		}
	}

	/**
	 * 开始播放本地音视频流
	 * @param localFile 本地文件路径
	 */
	public int StartLiveWithLocalVideo(String localFile, int tid, boolean use_oes) {
		try {
			if (mActivity == null) {
				return 0;
			} else if (mPlayer != null) {
				return 0;
			}
			Log.e("Messiah CCLive", "StartLiveWithLocalVideo Begin : " + localFile);
			mPlayer = new IjkMediaPlayer();
			// The stored loop count is applied before StartPlay, so a count set beforehand takes
			// effect for this file.
			mPlayer.setLoopLocalFileNumber(loopCount);
			mPlayer.setDevMode(0);
			mPlayer.setOnReUpdateTextureListener(mOnRequestRedraw);
			mPlayer.setOnGetVbrListListener(mOnGetVideoUrlListener);
			mPlayer.setNotifyIsFreeStreamListener(mNotifyIsFreeStreamListener);
			mPlayer.setOnErrorListener(mErrorListener);
			mPlayer.setOnCompletionListener(mCompListener);
			mPlayer.setOnReportStatics(mActivity, mReportStatics);
			if (use_oes) {
				mPlayer.setHardDecodeTexture(tid);
				mPlayer.setMediaCodecEnabled(true);
				Log.e("Messiah CCLive", "StartLiveWithLocalVideo OES");
			} else {
				mPlayer.setTextureId(tid);
				mPlayer.setMediaCodecEnabled(false);
				Log.e("Messiah CCLive", "StartLiveWithLocalVideo Not OES");
			}
			int res = mPlayer.StartPlay(localFile);
			Log.e("Messiah CCLive", "StartLiveWithLocalVideo Begin res : " + res);
			return 1;
		} catch (Exception e) {
			Log.e("Messiah CCLive", "StartLiveWithLocalVideo Failed");
			// As in StartLive, a half-built player is dropped so that later starts are not
			// refused.
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			return 0;
		}
	}


	/**
	 * 视频刷新
	 */
	public void UpdateFrame() {
		// The flag is cleared before the texture is updated, so a callback that arrives during the
		// update leaves it set for the next call.
		if (mPlayer != null && updated) {
			updated = false;
			mPlayer.updateTextureContent();
		}
	}

	/**
	 * 音频静音
	 *
	 * @param mute 1 不播放 | 0 播放
	 */
	public void MuteLive(int mute) {
		if (mPlayer != null) {
			mPlayer.setMuted(mute);
		}
	}

	/**
	 * 设置直播循环播放次数
	 *
	 * @param count 次数
	 */
	public void SetLoopCount(int count) {
		// Stored even with no player; a running player gets the new count at once.
		loopCount = count;
		if (mPlayer != null) {
			mPlayer.setLoopLocalFileNumber(count);
		}
	}

	/**
	 * 设置声音大小
	 */
	public void SetVolume(float ratio) {
		if (mPlayer != null) {
			mPlayer.setVolume(ratio, ratio);
		}
	}

	/**
	 * 获取直播时长百分比
	 */
	public float GetPlayPercent() {
		// Returns -1 when there is no player or the duration is 0, which also avoids a division by
		// zero.
		if ((mPlayer == null) || (mPlayer.getDuration() == 0)) {
			return -1;
		} else {
			// Both sides are cast to float: a position of 30000 with a duration of 120000 gives
			// 0.25, not the integer 0.
			return (float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration();
		}
	}

	//停止播放
	public void StopLive() {
		loopCount = 1;
		if (mPlayer != null) {
			// Four listeners are detached before stop and release.
			mPlayer.setOnReUpdateTextureListener(null);
			mPlayer.setOnGetVbrListListener(null);
			mPlayer.setNotifyIsFreeStreamListener(null);
			mPlayer.setOnErrorListener(null);
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			Log.e("Messiah CCLive", "StopLive");
		}
	}

	//暂停（非0）继续播放（0）
	public void Pause(int status) {
		// A status of 0 resumes playback; any other value pauses it.
		if (mPlayer != null) {
			if (status == 0) {
				mPlayer.start();
			} else {
				mPlayer.pause();
			}
		}
	}

	//拖动
	public void Seek(float percent) {
		if (mPlayer != null) {
			// The fraction is scaled by the duration and truncated: 0.5 of 120000 seeks to 60000.
			mPlayer.seekTo((long) (mPlayer.getDuration() * percent));
		}
	}

	public void SetAvCodecOption(String category, String value) {
		if (mPlayer != null) {
			mPlayer.setAvCodecOption(category, value);
		}
	}

	public void SetFrameDrop(int value) {
		if (mPlayer != null) {
			mPlayer.setFrameDrop(value);
		}
	}


	public int ControlLiveMsg(String obj, int sn) {
		// Goes to the CCMsgSdk shared instance and does not depend on the player.
		return CCMsgSdk.shareInstance().control(obj, sn);
	}

	public Object[] FetchMessage() {
		List<String> arrays = CCMsgSdk.shareInstance().fetchMessage();
		// Returned as Object[] holding the message strings.
		return arrays.toArray();
	}

	/*****************************************ccdata*************************************************************/
	public int ControlCCLiveData(String data) {
		return CCLiveDataSdk.control(data);
	}

	/**
	 * Takes at most max_num entries and stops at the first null or empty one; if max_num is 5 and
	 * two entries are queued, the third call ends the loop and two strings are returned, and a
	 * max_num of 0 or less gives an empty array.
	 */
	public Object[] CCLiveDataGetData(int max_num) {
		List<String> vec = new ArrayList<String>();
		for (int i = 0; i < max_num; i++) {
			String data = CCLiveDataSdk.getData();
			if (data != null && data.length() > 0) {
				vec.add(data);
			} else {
				break;
			}
		}
		return vec.toArray();
	}

	/***************************************回调*********************************************************/

	private IMediaPlayer.OnRequestUpdateTexture mOnRequestRedraw = new IMediaPlayer.OnRequestUpdateTexture() {
		@Override
		public void onRequestUpdateTexture() {
			updated = true;
			OnVideoUpdate();
		}
	};

	private IMediaPlayer.onGetVbrListListener mOnGetVideoUrlListener =
			new IMediaPlayer.onGetVbrListListener() {
				@Override
				public void setVbrList(List<String> vbrList, String extra) {
					// Joins the list with ";" and no trailing separator: [a, b, c] gives "a;b;c"
					// with first_url "a", and an empty list gives two empty strings.
					String url_list = "";
					String first_url = "";
					for (int i = 0; i < vbrList.size(); i++) {
						url_list = url_list + vbrList.get(i);
						if (i < vbrList.size() - 1) {
							url_list = url_list + ";";
						}
						if (i == 0) {
							first_url = vbrList.get(0);
						}
					}
					OnVbrsUpdate(url_list, first_url);
				}
			};

	private IMediaPlayer.onNotifyIsFreeStreamListener mNotifyIsFreeStreamListener = new IMediaPlayer.onNotifyIsFreeStreamListener() {
		@Override
		public void notifyIsFreeStream(int free) {
			// A free value of 1 becomes "android:netfree:1".
			OnNotify("android:netfree:" + free);
		}
	};

	private IMediaPlayer.OnErrorListener mErrorListener =
			new IMediaPlayer.OnErrorListener() {
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					Log.e("Messiah CCLive", "OnErrorListener : " + what + ":" + extra);
					OnNotify("android:error:" + what + ":" + extra);
					// Returns true, telling the player that the error has been handled.
					return true;
				}
			};

	private IMediaPlayer.OnCompletionListener mCompListener =
			new IMediaPlayer.OnCompletionListener() {
				public void onCompletion(IMediaPlayer paramImediaPlayer) {
					OnNotify("android:finish:1");
				}
			};

	private IMediaPlayer.onReportStatics mReportStatics =
			new IMediaPlayer.onReportStatics() {
				public void reportHttpStatics(String url) {
					OnNotify("android:url:" + url);
				}
			};

	/**
	 * These callbacks are implemented in libGame and are reached from the listeners above.
	 */
	public static native void OnVbrsUpdate(String list, String defaultVbrName);

	public static native void OnVideoUpdate();

	public static native void OnNotify(String obj);

	public static native void NativeRegisterClass();

	static {
		System.loadLibrary("Game");
	}

}
