/*
 * Holds a single int resource identifier constant named app_name.
 */
package org.cysarix.gesturetrails;

public final class R$string {
  public static final int app_name=0x7f080143;
}
