// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: an image message; the sender keeps the original path, a receiver gets the thumbnail and downloads the original.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContent extends MessageContent {
    private final File remote;
    private String localPath;

    public ImageContent(File image) throws FileNotFoundException {
        remote = upload(image, ".jpg");
        localPath = image.getAbsolutePath();
    }

    private ImageContent(File remote, String localPath) {
        this.remote = remote;
        this.localPath = localPath;
    }

    /** 原图本地路径，接收方下载前为 null */
    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localPath != null ? localPath : remote.getAbsolutePath();
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        File local = download(remote, callback);
        if (local != null)
            localPath = local.getAbsolutePath();
    }

    @Override
    public MessageContent forReceiver() {
        return new ImageContent(remote, null);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
