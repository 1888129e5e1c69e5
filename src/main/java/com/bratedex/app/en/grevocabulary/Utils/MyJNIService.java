/*
 * Loads the native library "grevoc" once, when the class is first used, and exposes three static
 * native methods that each take and return a byte array. The library is found through the
 * application context, so TitanApplication.onCreate must have run before this class is touched.
 */
package com.bratedex.app.en.grevocabulary.Utils;

import com.bratedex.app.en.grevocabulary.Application.TitanApplication;

import com.getkeepsafe.relinker.ReLinker;

public class MyJNIService {

    private static final MyJNIService instance;

    static {
        try {
            ReLinker.loadLibrary(TitanApplication.getAppContext(), "grevoc");

        }
        catch ( UnsatisfiedLinkError e ) {
            System.out.println( "The cppLib don't load correctly" );
        }

        instance = new MyJNIService();
    }

    private MyJNIService() {
    }

    public static MyJNIService getInstance() {
        return instance;
    }

    public static native byte[] run(byte[] arr);
    public static native byte[] run1(byte[] arr);
    public static native byte[] run2(byte[] arr);
}
