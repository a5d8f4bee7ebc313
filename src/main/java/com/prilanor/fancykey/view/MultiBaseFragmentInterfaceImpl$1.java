/*
 * A SimpleDialog builder that, after the builder's own handling of the positive or negative
 * button, calls the matching method on the stored DialogCallback, and skips the call when the
 * callback is null.
 */
package com.prilanor.fancykey.view;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

class MultiBaseFragmentInterfaceImpl$1
  extends SimpleDialog.Builder
{
  final MultiBaseFragmentInterfaceImpl owner;
  final DialogCallback callback;

  MultiBaseFragmentInterfaceImpl$1(MultiBaseFragmentInterfaceImpl owner, DialogCallback callback)
  {
    super();
    this.owner = owner;
    this.callback = callback;
  }
  
  @Override
  public void onPositiveActionClicked(DialogFragment fragment)
  {
    // The builder's handling runs before the callback is notified.
    super.onPositiveActionClicked(fragment);
    if (this.callback != null) {
      this.callback.onPositive();
    }
  }
  
  @Override
  public void onNegativeActionClicked(DialogFragment fragment)
  {
    super.onNegativeActionClicked(fragment);
    if (this.callback != null) {
      this.callback.onNegative();
    }
  }
}
