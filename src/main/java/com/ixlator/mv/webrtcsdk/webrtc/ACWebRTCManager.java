/*
 * Owns one process-wide WebRTC setup: a peer connection factory, an EGL context, an audio device
 * module and an RTC configuration, all built and torn down on a single-thread scheduled executor.
 * initWebRTC queues setup and returns at once, while initCall, setLogLevel and deinitWebRTC queue
 * their work and block until it finishes. The executor runs tasks one at a time in submission
 * order, so a call started after initWebRTC sees the finished factory. The ICE server list and
 * hardware acceleration are read when the setup task runs, so set them before initWebRTC. Failures
 * inside the blocking tasks are only logged.
 */
package com.ixlator.mv.webrtcsdk.webrtc;

import android.content.Context;

import com.ixlator.mv.webrtcsdk.log.Log;
import com.ixlator.mv.webrtcsdk.log.LogLevel;
import com.ixlator.mv.webrtcsdk.webrtc.listeners.WebRTCCallEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Central class for initializing and de-initializing WebRTC
 *
 */
public class ACWebRTCManager {

	private static final String TAG = "ACWebRTCManager";

	/**
	 * Written on the caller's thread before the setup task is queued; being static, it outlives
	 * any single setup.
	 */
	public static Context context = null;

	private static ACWebRTCManager instance = null;
	private PeerConnectionFactory factory = null;
	private ACWebRTCCall webRTCCall = null;

	private EglBase rootEglBase = null;

	private boolean useOpenSLES = true;
	private boolean disableBuiltInAEC = false;
	private boolean disableBuiltInNS = false;
	private boolean enableH264HighProfile = true;
	private LogLevel logLevel = LogLevel.DEBUG;
	private boolean videoCodecHwAcceleration = false;

	private List<PeerConnection.IceServer> iceServerList = null;
	private PeerConnection.RTCConfiguration rtcConfiguration = null;

	/**
	 * The one worker thread for all factory and call work; it is also handed to each call, so call
	 * work stays serialized with setup and teardown.
	 */
	private ScheduledExecutorService executor = null;

	/*
	 *  Private c'tor for Singleton
	 */
	private ACWebRTCManager() {
		executor = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * Get the ACWebRTCManager singleton instance
	 * @return the singleton instance
	 */
	public static synchronized ACWebRTCManager getInstance() {
		// Lazy creation under the class lock, so concurrent first callers get one instance and one
		// executor.
		if(instance == null) {
			instance = new ACWebRTCManager();
		}
		return instance;
	}

	/**
	 * Initialize the WebRTC library
	 */
	public void initWebRTC(final Context context) {
		ACWebRTCManager.context = context;
		// Returns before setup finishes; later blocking calls queue behind this task.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				initWebRTCInternal(context);
			}
		});
	}

	private void initWebRTCInternal(Context context) {
		PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
		PeerConnectionFactory.InitializationOptions initializationOptions =
				PeerConnectionFactory.InitializationOptions.builder(context)
						.createInitializationOptions();
		// Process-wide library initialization has to come before the factory is built below.
		PeerConnectionFactory.initialize(initializationOptions);

		AudioDeviceModule adm = createJavaAudioDevice(context);

		// Create peer connection factory.
		// Initialize codecs
		rootEglBase = EglBase.create();

		// Create encoder and decoder factories.
		final VideoEncoderFactory encoderFactory;
		final VideoDecoderFactory decoderFactory;
		// The flag is read when this task runs. With acceleration, the EGL-backed default
		// factories are used, and the encoder's third argument follows enableH264HighProfile;
		// otherwise pure software codecs are used.
		if(videoCodecHwAcceleration == true){
			Log.d(TAG, "DefaultVideoEncoderFactory");
			encoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(),
					true,
					enableH264HighProfile);
			decoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
		}
		else{
			Log.d(TAG, "SoftwareVideoEncoderFactory");
			encoderFactory = new SoftwareVideoEncoderFactory();
			decoderFactory = new SoftwareVideoDecoderFactory();
		}

		factory = PeerConnectionFactory.builder()
				.setOptions(options)
				.setAudioDeviceModule(adm)
				.setVideoEncoderFactory(encoderFactory)
				.setVideoDecoderFactory(decoderFactory)
				.createPeerConnectionFactory();
		Log.d(TAG, "Peer connection factory created.");
		adm.release();
		// Applies any level that setLogLevel stored while the factory did not yet exist.
		setLogLevelInternal(logLevel);

		// Built from whatever list setIceServerList left; calling setIceServerList afterwards does
		// not change this configuration until initWebRTC runs again.
		rtcConfiguration = new PeerConnection.RTCConfiguration(iceServerList);
		rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
	}

	/**
	 * Null is stored as an empty list, which gives a configuration with no ICE servers.
	 */
	public void setIceServerList(List<PeerConnection.IceServer> iceServerList) {
		if(iceServerList == null) {
			this.iceServerList = new ArrayList<PeerConnection.IceServer>();
		} else {
			this.iceServerList = iceServerList;
		}
	}

	/**
	 * De-initialize the WebRTC library
	 */
	public void deinitWebRTC() {
		Log.d(TAG, "begin of deinitWebRTC");
		Future<Void> future = executor.submit(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				deinitWebRTCInternal();
				Log.d(TAG, "end of deinitWebRTC internal");
				return null;
			}
		});
		try {
			// Blocks the caller until teardown has run; any exception, including interruption, is
			// logged and swallowed.
			future.get();
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
		Log.d(TAG, "end of deinitWebRTC");
	}

	private void deinitWebRTCInternal() {
		Log.d(TAG, "deinitWebRTCInternal");
		Log.d(TAG, "Closing peer connection factory.");
		if (factory != null) {
			factory.dispose();
			// Cleared so that setLogLevel treats the manager as uninitialized afterwards.
			factory = null;
		}
		PeerConnectionFactory.stopInternalTracingCapture();
		PeerConnectionFactory.shutdownInternalTracer();
	}

	public ACWebRTCCall initCall(final boolean enableVideo, WebRTCCallEventListener listener) {
		// Created on the caller's thread, replacing any earlier call; its setup then runs on the
		// executor with the shared factory, EGL context and configuration.
		webRTCCall = new ACWebRTCCall(listener);
		Log.d(TAG, "Init webrtc call: " + enableVideo);

		Future<Void> future = executor.submit(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				webRTCCall.initCall(factory, rootEglBase, executor, rtcConfiguration, enableVideo);
				Log.d(TAG, "end of init call internal");
				return null;
			}
		});

		try {
			// If setup fails, the error is only logged and the call object is still returned.
			future.get();
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
		Log.d(TAG, "end of init call");
		return webRTCCall;
	}

	/**
	 * Set the log level for the WebRTC SDK
	 * @param level the new log level
	 */
	public void setLogLevel(LogLevel level) {
		// Stored first so that a setup task that has not yet run picks it up through
		// setLogLevelInternal.
		logLevel = level;
		Log.d(TAG, "setLogLevel: " + logLevel);
		// Checked on the caller's thread; before setup the level is only stored.
		if(factory == null) {
			Log.d(TAG, "Log level for WebRTC can only be set after initializing WebRTC");
			return;
		}
		Future<Void> future = executor.submit(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				setLogLevelInternal(logLevel);
				Log.d(TAG, "end of setLogLevel internal");
				return null;
			}
		});

		try {
			future.get();
		} catch (Exception e) {
			Log.d(TAG, "Oops: " + e.getMessage());
		}
		Log.d(TAG, "end of setLogLevel");
	}

	private void setLogLevelInternal(LogLevel level) {
		// Maps SDK levels to native severities: for example, DEBUG becomes LS_VERBOSE and ASSERT
		// becomes LS_ERROR. Any level not listed stays at LS_INFO.
		Logging.Severity logLevel = Logging.Severity.LS_INFO;
		switch(level) {
			case VERBOSE:
			case DEBUG:
				logLevel = Logging.Severity.LS_VERBOSE;
				break;
			case INFO:
				logLevel = Logging.Severity.LS_INFO;
				break;
			case WARN:
				logLevel = Logging.Severity.LS_WARNING;
				break;
			case ERROR:
			case ASSERT:
				logLevel = Logging.Severity.LS_ERROR;
				break;
			case NONE:
				logLevel = Logging.Severity.LS_NONE;
				break;
			default:
				break;
		}
		Logging.enableLogToDebugOutput(logLevel);
	}

	/**
	 * Takes effect only if set before the setup task runs.
	 */
	public void setVideoCodecHwAcceleration(boolean videoCodecHwAcceleration) {
		this.videoCodecHwAcceleration = videoCodecHwAcceleration;
	}

	private AudioDeviceModule createJavaAudioDevice(Context context) {
		if (!useOpenSLES) {
			Log.w(TAG, "External OpenSLES ADM not implemented yet.");
			// TODO: add support for external OpenSLES ADM.
		}

		// Set audio record error callbacks.
		JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
			@Override
			public void onWebRtcAudioRecordInitError(String errorMessage) {
				Log.e(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
			}

			@Override
			public void onWebRtcAudioRecordStartError(
					JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
				Log.e(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
			}

			@Override
			public void onWebRtcAudioRecordError(String errorMessage) {
				Log.e(TAG, "onWebRtcAudioRecordError: " + errorMessage);
			}
		};

		// Set audio track error callbacks.
		JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
			@Override
			public void onWebRtcAudioTrackInitError(String errorMessage) {
				Log.e(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
			}

			@Override
			public void onWebRtcAudioTrackStartError(
					JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
				Log.e(TAG, "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
			}

			@Override
			public void onWebRtcAudioTrackError(String errorMessage) {
				Log.e(TAG, "onWebRtcAudioTrackError: " + errorMessage);
			}
		};

		// Hardware echo cancelling and noise suppression stay on unless the disable flags are set;
		// the error callbacks above only log.
		return JavaAudioDeviceModule.builder(context)
				.setUseHardwareAcousticEchoCanceler(!disableBuiltInAEC)
				.setUseHardwareNoiseSuppressor(!disableBuiltInNS)
				.setAudioRecordErrorCallback(audioRecordErrorCallback)
				.setAudioTrackErrorCallback(audioTrackErrorCallback)
				.createAudioDeviceModule();
	}
}
