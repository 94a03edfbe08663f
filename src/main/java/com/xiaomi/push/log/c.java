/*
 * Two-step task tied to an owning b: b() makes a .logcache folder under the external files
 * directory and stores the File a builder returns for the date range, then c() queues an entry for
 * it on the owner and calls it with 0L, so b() must run first.
 */
package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
    final int b_3;
    final Date c;
    final Date d_3;
    final String e;
    final String f;
    final boolean g;
    final b h;
    File a;

    c(b owner, int offset, Date startDate, Date endDate, String logTag, String subject, boolean keepOriginal) {
        owner.super();
        this.h = owner;
        this.b_3 = offset;
        this.c = startDate;
        this.d_3 = endDate;
        this.e = logTag;
        this.f = subject;
        this.g = keepOriginal;
    }

    @Override
    public void b() {
        if (com.xiaomi.channel.commonutils.file.d.d()) {
            try {
                File logCache = new File(h.b_3.getExternalFilesDir(null) + "/.logcache");
                logCache.mkdirs();
                if (logCache.isDirectory()) {
                    a builder = new a();
                    builder.a(this.b_3);
                    this.a = builder.a(h.b_3, this.c, this.d_3, logCache);
                }
            } catch (NullPointerException e) {
            }
        }
    }

    @Override
    public void c() {
        // A null or missing file, as after a failed check or exception in b(), queues nothing but
        // still calls the owner.
        if (this.a != null && this.a.exists()) {
            h.a.add(h.new c(this.e, this.f, this.a, this.g));
        }
        b.access$2900(h, 0L);
    }
}
