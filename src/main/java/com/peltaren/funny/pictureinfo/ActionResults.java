/*
 * Shared integer result codes, and the listener through which picture actions report one of them
 * back to their caller.
 */
package com.peltaren.funny.pictureinfo;

/**
 * Common results for Picture actions
 */

public class ActionResults {

    public interface ActionResultListener {
        void onResult(int result);
    }

    public static int RESULT_OK = 0;
    public static int RESULT_BUSY = 10;

    public static int RESULT_SAVED = 1;
    public static int RESULT_SHARED = 2;
    public static int RESULT_ERROR = 3;

}
