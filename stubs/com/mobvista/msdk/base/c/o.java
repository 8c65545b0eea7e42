// Stand-in for the Mobvista MSDK's install-record DAO (obfuscated com.mobvista.msdk.base.c.o).
package com.mobvista.msdk.base.c;

import com.mobvista.msdk.base.entity.k;

public class o {

    private final h db;

    private o(h db) {
        this.db = db;
    }

    public static o a(h db) {
        return new o(db);
    }

    /** The record stored for the package, or null. */
    public k a(String packageName) {
        synchronized (db.records) {
            return db.records.get(packageName);
        }
    }

    public void a(k record) {
        synchronized (db.records) {
            db.records.put(record.d(), record);
        }
    }
}
