/*
 * Wraps FileOutputStream creation: it logs the call, opens a stream for the given path, then
 * returns the result of passing the package string, the path and that stream to
 * CreativeInfoManager.a.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PollfishFilesBridge {
    public static FileOutputStream fileOutputStreamCtor(String name) throws FileNotFoundException {
        Logger.d("PollfishFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/PollfishFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        return CreativeInfoManager.a("com.pollfish", name, new FileOutputStream(name));
    }
}
