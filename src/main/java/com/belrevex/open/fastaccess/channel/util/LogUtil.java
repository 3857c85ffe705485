/*
 * Writes debug and info lines to logcat under the one tag fastaccess.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

public class LogUtil
{
  private static final String TAG = "fastaccess";

  public static void d(String msg)
  {
    Log.d(TAG, msg);
  }

  public static void i(String msg)
  {
    Log.i(TAG, msg);
  }
}
