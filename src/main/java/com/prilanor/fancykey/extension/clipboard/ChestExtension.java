/*
 * Base hooks for the chest feature, both with empty bodies, so subclasses override only what they
 * need.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.FancyService;

public class ChestExtension
{
  public void onViewAttached(View chestView)
  {
  }

  public void onServiceAttached(FancyService service)
  {
  }
}
