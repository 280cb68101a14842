/*
 * Writes info and error lines to the Android Log under the fixed tag "TAG", each prefixed by the
 * caller class's simple name, e.g. "{TeamDialog} : default value".
 */
package com.evmemex.fifa18.util;

import android.util.Log;

public class Logger {

  public static void logInfo(Class clazz, String message) {
    Log.i("TAG", "{" + clazz.getSimpleName() + "} : " + message);
  }

  public static void logError(Class clazz, String message) {
    Log.e("TAG", "{" + clazz.getSimpleName() + "} : " + message);
  }
}
