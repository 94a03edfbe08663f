/*
 * Tracks attachment downloads for file messages. b() starts a download through MsgService and
 * stores its future under the message uuid. Two observers, registered once in the private
 * constructor, act only on uuids in that map: they cache the latest progress in c and forward
 * events to the single listener d. On a transferred status with the file on disk, or on a fail
 * status, the listener is called and both maps drop the uuid. c() aborts and forgets a download,
 * and a() hands out the one shared instance.
 */
package com.qiyukf.nimlib.k.a;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.AbortableFuture;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.Observer;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.MsgServiceObserve;
import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.sdk.msg.model.AttachmentProgress;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class a {
    /**
     * Single listener set by a(a_2), so each call replaces the previous one; while it is null,
     * status events are ignored and pending entries stay.
     */
    private a_2 d;
    /**
     * Pending downloads keyed by message uuid; whether a uuid is in this map decides if either
     * observer reacts to its events.
     */
    private Map<String, AbortableFuture<Void>> b = new HashMap();
    /**
     * Latest progress per uuid, filled only for uuids in b and cleared together with them.
     */
    private Map<String, AttachmentProgress> c = new HashMap();
    private Observer<IMMessage> e = new Observer() {

        @Override
        public final void onEvent(Object obj) {
            IMMessage iMMessage = (IMMessage) obj;
            if (a.this.b.containsKey(iMMessage.getUuid()) && a.this.d != null) {
                // A transferred status counts as success only if d() finds the file on disk;
                // otherwise the entry stays pending and no callback fires.
                if (iMMessage.getAttachStatus() == AttachStatusEnum.transferred && a.d(iMMessage)) {
                    a.this.d.onSuccess(iMMessage);
                    a.this.b.remove(iMMessage.getUuid());
                    a.this.c.remove(iMMessage.getUuid());
                } else if (iMMessage.getAttachStatus() == AttachStatusEnum.fail) {
                    a.this.d.onFail(iMMessage);
                    a.this.b.remove(iMMessage.getUuid());
                    a.this.c.remove(iMMessage.getUuid());
                }
            }
        }
    };
    private Observer<AttachmentProgress> f = new Observer() {

        @Override
        public final void onEvent(Object obj) {
            AttachmentProgress attachmentProgress = (AttachmentProgress) obj;
            if (a.this.b.containsKey(attachmentProgress.getUuid())) {
                a.this.c.put(attachmentProgress.getUuid(), attachmentProgress);
                if (a.this.d != null) {
                    a.this.d.onProgress(attachmentProgress);
                }
            }
        }
    };
    private static a a_4 = null;

    public interface a_2 {
        void onFail(IMMessage iMMessage);

        void onProgress(AttachmentProgress attachmentProgress);

        void onSuccess(IMMessage iMMessage);
    }

    /**
     * Casts the attachment to FileAttachment, so the message must carry one; an empty path gives
     * false without touching the file system.
     */
    public static boolean d(@NonNull IMMessage iMMessage) {
        String path = ((FileAttachment) iMMessage.getAttachment()).getPath();
        return !TextUtils.isEmpty(path) ? new File(path).exists() : false;
    }

    /**
     * For a message at time T with no expiry set, this returns true once the current time passes T
     * + 604800000 ms.
     */
    public static boolean e(@NonNull IMMessage iMMessage) {
        long expire = ((FileAttachment) iMMessage.getAttachment()).getExpire();
        if (expire <= 0) {
            // no expiry given: the file expires seven days after the message time
            expire = iMMessage.getTime() + 604800000;
        }
        return System.currentTimeMillis() > expire;
    }

    private a() {
        // The true flag registers both observers, and nothing here unregisters them, so they live
        // as long as the shared instance.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(this.e, true);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(this.f, true);
    }

    public static a a() {
        if (a_4 == null) {
            a_4 = new a();
        }
        return a_4;
    }

    public final AttachmentProgress a(IMMessage iMMessage) {
        return this.c.get(iMMessage.getUuid());
    }

    public final void a(a_2 downloadListener) {
        this.d = downloadListener;
    }

    /**
     * Starting the same message twice overwrites the stored future with the newer one.
     */
    public final void b(IMMessage iMMessage) {
        AbortableFuture<Void> downloadAttachment = NIMClient.getService(MsgService.class).downloadAttachment(iMMessage, false);
        this.b.put(iMMessage.getUuid(), downloadAttachment);
    }

    /**
     * For a uuid not in b, only the progress entry is removed and nothing is aborted.
     */
    public final void c(IMMessage iMMessage) {
        AbortableFuture<Void> remove = this.b.remove(iMMessage.getUuid());
        this.c.remove(iMMessage.getUuid());
        if (remove != null) {
            remove.abort();
        }
    }
}
