// Stand-in for the IM layer (nimlib) of the Qiyu customer-service SDK, written from its calls in the tree: gives the message service, which fetches attachments from
// their service-side file to the local path on a worker thread and reports progress and status on the main thread.
package com.qiyukf.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.MsgServiceObserve;
import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.sdk.msg.model.AttachmentProgress;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every getService call returns one shared Service cast to the asked interface, so a type it does
 * not implement throws ClassCastException. downloadAttachment sets the status to transferring at
 * once. It then copies the file in 8 KB chunks on a new thread until the end of the file or an
 * abort, and posts each progress event and the final transferred or fail status to the registered
 * observers through a main-looper Handler.
 */
public class NIMClient {
    private static final Service service = new Service();

    public static <T> T getService(Class<T> type) {
        return type.cast(service);
    }

    private static class Service implements MsgService, MsgServiceObserve {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<Observer<IMMessage>>();
        final List<Observer<AttachmentProgress>> progressObservers = new CopyOnWriteArrayList<Observer<AttachmentProgress>>();

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            if (register)
                statusObservers.add(observer);
            else
                statusObservers.remove(observer);
        }

        @Override
        public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
            if (register)
                progressObservers.add(observer);
            else
                progressObservers.remove(observer);
        }

        @Override
        public AbortableFuture<Void> downloadAttachment(final IMMessage message, boolean thumb) {
            final AtomicBoolean aborted = new AtomicBoolean();
            message.setAttachStatus(AttachStatusEnum.transferring);
            new Thread() {
                @Override
                public void run() {
                    boolean ok = false;
                    FileAttachment attachment = message.getAttachment();
                    try {
                        File source = new File(attachment.getUrl());
                        File target = new File(attachment.getPath());
                        target.getParentFile().mkdirs();
                        InputStream in = new FileInputStream(source);
                        OutputStream out = new FileOutputStream(target);
                        try {
                            byte[] buf = new byte[8192];
                            long done = 0;
                            int n;
                            while (!aborted.get() && (n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                                done += n;
                                progress(new AttachmentProgress(message.getUuid(), done, source.length()));
                            }
                        } finally {
                            in.close();
                            out.close();
                        }
                        ok = !aborted.get();
                    } catch (Exception e) {
                        ok = false;
                    }
                    status(message, ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
                }
            }.start();
            return new AbortableFuture<Void>() {
                @Override
                public boolean abort() {
                    return aborted.compareAndSet(false, true);
                }
            };
        }

        private void progress(final AttachmentProgress progress) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (Observer<AttachmentProgress> o : progressObservers)
                        o.onEvent(progress);
                }
            });
        }

        private void status(final IMMessage message, final AttachStatusEnum status) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    message.setAttachStatus(status);
                    for (Observer<IMMessage> o : statusObservers)
                        o.onEvent(message);
                }
            });
        }
    }
}
