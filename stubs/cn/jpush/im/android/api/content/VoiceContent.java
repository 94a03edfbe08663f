// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: a voice message; the file is fetched to local disk before playing.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

public class VoiceContent extends MessageContent {
    private final File remote;
    private final int duration;
    private File local;

    public VoiceContent(File voice, int duration) throws FileNotFoundException {
        this.remote = upload(voice, ".amr");
        this.duration = duration;
        this.local = voice;
    }

    private VoiceContent(int duration, File remote) {
        this.remote = remote;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /** 本地已有文件时直接回调，否则先下载 */
    public void downloadVoiceFile(Message message, final DownloadCompletionCallback callback) {
        if (local != null && local.isFile()) {
            final File file = local;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(0, "Success", file);
                }
            });
        } else {
            local = download(remote, callback);
        }
    }

    @Override
    public MessageContent forReceiver() {
        return new VoiceContent(duration, remote);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
