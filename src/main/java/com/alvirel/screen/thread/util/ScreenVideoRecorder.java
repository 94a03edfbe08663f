/*
 * Encodes the screen to an H.264 MP4 file by feeding a MediaCodec encoder through its input
 * surface and writing the encoder's output into a MediaMuxer. Init configures and starts the
 * encoder and creates the muxer. The caller draws into the surface from getSureface, and
 * StartRecord starts a thread that drains encoded buffers until release sets the quit flag. The
 * drain loop and release both lock this object, so teardown cannot free the encoder or muxer in
 * the middle of a pass. The muxer starts only when the encoder reports its output format, and
 * samples are written only after that.
 */
package com.alvirel.screen.thread.util;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.alvirel.screen.thread.VideoRecordThread;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用mediacodec
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenVideoRecorder extends ScreenRecorder{
	private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
	/**
	 * KEY_I_FRAME_INTERVAL is read in seconds, so this asks for a key frame every 10 seconds.
	 */
	private static final int IFRAME_INTERVAL = 10; // I帧间隔
	/**
	 * Timeout for each dequeueOutputBuffer call, in microseconds: 10000 us is 10 ms.
	 */
	private static final int TIMEOUT_US = 10000;
	/**
	 * Set by release and checked by the drain loop both before and inside its lock, so a release
	 * made while the loop waits ends it on the next pass.
	 */
	private AtomicBoolean mQuit = new AtomicBoolean(false);
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private MediaMuxer mMuxer;
	private MediaCodec mEncoder;
	private Surface mSurface;
	/**
	 * Marks that addTrack and start have run on the muxer. No sample may be written before this is
	 * true.
	 */
	private boolean mMuxerStarted = false;
	/**
	 * Stays -1 until resetOutputFormat adds the track.
	 */
	private int mVideoTrackIndex = -1;
	Thread currentThread;

	public ScreenVideoRecorder(VideoRecordThread.VideoParams params) {
		super(params);
	}

	@Override
	public void Init() {
	    MediaFormat format = null;
	    try{
	    	format = MediaFormat.createVideoFormat(MIME_TYPE, videoParams.getWidth(), videoParams.getHeight());
		    // The surface color format makes the encoder take its input from a surface, not from
		    // byte buffers.
		    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		    format.setInteger(MediaFormat.KEY_BIT_RATE, videoParams.getBitRate());
		    format.setInteger(MediaFormat.KEY_FRAME_RATE, videoParams.getFrame());
		    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
	    }catch (Exception e){
	    	e.printStackTrace();
	    }
		if (format != null){
			try{
				// 设置编码器
			    mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
			    mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			    // MediaCodec requires the input surface to be created after configure and before
			    // start.
			    mSurface = mEncoder.createInputSurface();
			    mEncoder.start();
			    // The muxer is only created here. It is started in resetOutputFormat, once the
			    // encoder's real output format is known.
			    mMuxer = new MediaMuxer(videoParams.getDstPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			}catch (Exception e){
				e.printStackTrace();
				// A failure frees whatever was built, so the other methods see null fields.
				release();
			}
		}
	}

	@Override
	public void StartRecord() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Start();
			}
		};
		currentThread = new Thread(runnable);
		currentThread.start();
	}

	@Override
	public Surface getSureface() {
		return mSurface;
	}

	private void Start(){
		int index = 0;
		try{
			while (mQuit.get() == false){
				// Each pass runs under the lock that release also takes. The quit flag is checked
				// again inside because release may have run while this thread waited for the lock.
				synchronized (this) {
				if (mQuit.get()) {
					break;
				}
				if (mEncoder != null){
					index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);// 获取输出的ByteBuffer的位置索引
					Log.i("Finals", "dequeue output buffer index=" + index);
				}
				
				// An encoder reports INFO_OUTPUT_FORMAT_CHANGED before its first data buffer,
				// which adds the track and starts the muxer. A later index of 0 or more is a
				// filled buffer to write.
				if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					resetOutputFormat();
				} else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
					Log.d("Finals","retrieving buffers time out!");
					// After a 10 ms dequeue timeout, the thread waits another 10 ms before polling
					// again.
					try{
						// wait 10ms
						Thread.sleep(10);
					}catch (Exception e){
					}
				} else if (index >= 0) {
					// A data buffer before the format change would leave the muxer with no track.
					// Throwing ends the loop, and the finally block releases everything.
					if (!mMuxerStarted) {
						throw new IllegalStateException("MediaMuxer dose not call addTrack(format) ");
					}
					encodeToVideoTrack(index);
					if (mEncoder != null)
					{
						// The buffer goes back to the encoder only after its data has been
						// written, so the encoder can reuse it.
						mEncoder.releaseOutputBuffer(index, false);
					}
				}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			// Whether the loop ends through the quit flag or through an exception, the encoder,
			// muxer and surface are all freed.
			release();
		}
	}
	 private void resetOutputFormat() {
		    // Only one format change is accepted, because a started muxer cannot take another
		    // track.
		    if (mMuxerStarted) {
		        throw new IllegalStateException("output format already changed!");
		    }
		    MediaFormat newFormat = null;
		    if (mEncoder != null){
				newFormat = mEncoder.getOutputFormat();

			}
		    if (newFormat != null) {
				 Log.i("Finals", "output format changed.\n new format: " + newFormat.toString());
			}
		    if (mMuxer != null && newFormat != null){
				mVideoTrackIndex = mMuxer.addTrack(newFormat);
		    }
		    if (mMuxer != null){
				mMuxer.start();
				mMuxerStarted = true;
			}
		    Log.i("Finals", "started media muxer, videoIndex=" + mVideoTrackIndex);
	 }
	 
	private void encodeToVideoTrack(int index) {

		ByteBuffer encodedData = null;
		if (mEncoder != null)
		{
			encodedData = mEncoder.getOutputBuffer(index);
		}

		// The codec config data (SPS/PPS) already travels in the output format passed to addTrack.
		// Zeroing the size makes the next check drop this buffer.
		if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0){
		    // 处理编解码特定数据。无需将此标志的数据发送到多路复用器
			Log.d("Finals","ignoring BUFFER_FLAG_CODEC_CONFIG");
			mBufferInfo.size = 0; // without SPS/PPS
		}
		
		if (mBufferInfo.size == 0){
			Log.d("Finals","info.size == 0, drop it.");
			encodedData = null;
			
		}else{
			Log.d("Finals","got buffer, info: size=" + mBufferInfo.size
				                 + ", presentationTimeUs=" + mBufferInfo.presentationTimeUs + ", offset=" + mBufferInfo.offset);
		}
		
		// Position and limit frame just the valid bytes. For example, offset 0 and size 4096 give
		// the range 0 to 4096.
		if (encodedData != null){
			((Buffer) encodedData).position(mBufferInfo.offset);
			((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
			
			if (mMuxer != null)
			{
				mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo);
			}
			Log.i("Finals", "sent " + mBufferInfo.size + " bytes to muxer...");
		}
	}

	@Override
	public synchronized void release() {
		// Setting the flag first stops the drain loop at its next check, and the interrupt wakes
		// it from its sleep.
		mQuit.set(true);
		if (currentThread != null)
		{
			currentThread.interrupt();
		}
		// Teardown runs encoder, then muxer, then the encoder's input surface. Each step catches
		// its own errors so one failure does not skip the rest.
		onEncoderDestory();
		onMuxerDestory();
		onSurfaceDestory();
	}

	private void onEncoderDestory(){
		if (mEncoder != null)
		{
			try{
				mEncoder.stop();
			}catch (Exception e){
				e.printStackTrace();
			}
			try
			{
				mEncoder.release();
			}catch (Exception e){
				e.printStackTrace();
			}
			mEncoder = null;
		}
	}

	private void onMuxerDestory(){
		if (mMuxer != null)
		{
			try{
				// stop throws if the muxer never started, for example when no format change
				// arrived. It is caught so release still runs.
				mMuxer.stop();
			}catch (Exception e){
				e.printStackTrace();
			}
			try
			{
				mMuxer.release();
			}catch (Exception e){
				e.printStackTrace();
			}
			mMuxer = null;
		}
	}

	private void onSurfaceDestory(){
		if (mSurface != null) {
			try {
				mSurface.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSurface = null;
		}
	}
}
