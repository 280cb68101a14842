/*
 * Sets the visibility of any number of views at once: show makes each VISIBLE, and hide makes each
 * GONE, so it also frees its layout space. Every view passed in must be non-null.
 */
package com.evmemex.fifa18.util;

import android.view.View;

public class ViewUtil {

  public static void show(View... views) {
    for (View view : views) {
      view.setVisibility(View.VISIBLE);
    }
  }

  public static void hide(View... views) {
    for (View view : views) {
      view.setVisibility(View.GONE);
    }
  }
}
