/*
 * Wraps android.util.Log with compile-time level switches, building each call's tag from the
 * object passed in through makeTag. Messages go through String.format only when extra arguments
 * are given.
 */
package com.jallara.engine;

import android.util.Log;

public class OLog {
  /**
   * V through E are each ANDed with false, so all five stay off whatever USE_LOG is. USE_LOGA is
   * the only one set true.
   */
  public static final boolean
      USE_LOG  = JallaraConst.USE_LOG,
      USE_LOGV = USE_LOG && false,
      USE_LOGD = USE_LOG && false,
      USE_LOGI = USE_LOG && false,
      USE_LOGW = USE_LOG && false,
      USE_LOGE = USE_LOG && false,
      USE_LOGA = true;

  public static final String mTag = "xqlog";
  public static final int nPrefix = 1;

  /**
   * Empty placeholder whose class name stands in for the tag when makeTag gets null or a String.
   */
  public static class Tag
  {
  }

  /**
   * Builds "xqlog:" plus the class name with its first nPrefix package segments removed. For
   * example, an OLog instance gives "xqlog:jallara.engine.OLog". A null argument gives
   * "xqlog:jallara.engine.OLog$Tag.Static".
   */
  public static String makeTag(final Object cls)
  {
    Object o;

    String PostFix = null;
    if (cls == null) {
      PostFix = ".Static";
      o = new Tag();
    }
    else
      o = cls;

    // A String argument becomes a suffix on the Tag class name instead of "java.lang.String". For
    // example, "xqlog" gives "xqlog:jallara.engine.OLog$Tag.xqlog".
    if (o.getClass().getSimpleName().equals("String")) {
      PostFix = "." + (String)o;
      o = new Tag();
    }

    String tag = o.getClass().getName();
    // Removes up to nPrefix leading package segments. It stops early if the name has no dot or
    // starts with one.
    for (int nCnt = nPrefix; nCnt != 0; nCnt--) {
      int nDot = tag.indexOf('.');
      if (nDot <= 0)
        break;
      tag = tag.substring(nDot + 1);
    }

    if (PostFix != null)
      tag += PostFix;
    
    return mTag + ":" + tag;
  }

  /**
   * With no extra arguments, msg is logged as is, so a '%' in it prints literally. With arguments,
   * a format mismatch throws IllegalFormatException.
   */
  public static void v(Object tag, String msg, Object... obj) {
    if (USE_LOGV)
      if (obj.length != 0)
        Log.v(makeTag(tag), String.format(msg, obj));
      else
        Log.v(makeTag(tag), msg);
  }

  public static void d(Object tag, String msg, Object... obj) {
    if (USE_LOGD)
      if (obj.length != 0)
        Log.d(makeTag(tag), String.format(msg, obj));
      else
        Log.d(makeTag(tag), msg);
  }

  public static void i(Object tag, String msg, Object... obj) {
    if (USE_LOGI)
      if (obj.length != 0)
        Log.i(makeTag(tag), String.format(msg, obj));
      else
        Log.i(makeTag(tag), msg);
  }

  public static void w(Object tag, String msg, Object... obj) {
    if (USE_LOGW)
      if (obj.length != 0)
        Log.w(makeTag(tag), String.format(msg, obj));
      else
        Log.w(makeTag(tag), msg);
  }

  public static void e(Object tag, String msg, Object... obj) {
    if (USE_LOGE)
      if (obj.length != 0)
        Log.e(makeTag(tag), String.format(msg, obj));
      else
        Log.e(makeTag(tag), msg);
  }

  /**
   * Gated by USE_LOGA alone, which is true, so this is the one method that logs. It writes at
   * error priority through Log.e.
   */
  public static void a(Object tag, String msg, Object... obj) {
    if (USE_LOGA)
      if (obj.length != 0)
        Log.e(makeTag(tag), String.format(msg, obj));
      else
        Log.e(makeTag(tag), msg);
  }
}
