/*
 * Declares the custom permission string used for Xiaomi push receiving.
 */
package com.dratalin.lbsvideo;

public final class Manifest {
  public static final class permission {
    public static final String mipushReceivePermission = "com.dratalin.lbsvideo.permission.MIPUSH_RECEIVE";
  }
}
