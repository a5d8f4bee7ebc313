/*
 * Decides whether a banner may be shown, from its availability, its preview URL and the optional
 * extra-info rules for where and in which country it may appear. isBannerVisible returns early for
 * unavailable or GIF-preview banners, then checks the extra-info rules.
 */
package com.prilanor.fancykey.containing.chooser;

import android.text.TextUtils;

import com.prilanor.fancykey.model.ParseBanner;
import com.prilanor.fancykey.model.ParseExtraInfo;
import com.prilanor.fancykey.util.LanguageManager;

public class BannerChecker extends BannerPanelBase{


  public BannerChecker(ThemeFragment fragment){
    this.host = fragment;
  }

  /**
   * A banner with empty extra info is visible once it passes the availability and GIF checks.
   */
  public boolean isBannerVisible(ParseBanner banner) {
    boolean isVisible = true;
    String country = LanguageManager.getCountry();
    if ((!banner.isAvailable() || banner.getPreviewUrl()
      .contains(".gif"))) {
      return false;
    }

    String extraInfo = banner.getExtraInfo();
    ParseExtraInfo parseExtraInfo = banner.getExtraInfoObject();
    boolean withInfo = !TextUtils.isEmpty(extraInfo)
      && parseExtraInfo != null;
    // Hidden when extra info is set but no parsed object exists, when showIn is neither empty nor
    // "korean", or when a country rule fails: "non_X" hides the banner only for device country X,
    // and a plain "X" shows it only for X. For example, "non_X" on country X is hidden.
    if ((!TextUtils.isEmpty(banner.getExtraInfo()))
      && (!withInfo
      || (!(("korean".equals(parseExtraInfo.getShowIn()))
      || TextUtils.isEmpty(parseExtraInfo.getShowIn())))
      || (!TextUtils.isEmpty(parseExtraInfo.getCountry())
      && !((parseExtraInfo.getCountry()
      .startsWith("non_")
      && !parseExtraInfo.getCountry()
      .equals(
        "non_"
          + country))
      || (!parseExtraInfo.getCountry()
      .startsWith("non_")
      && parseExtraInfo.getCountry()
      .equals(country)))))) {
      isVisible = false;
    }
    return  isVisible;
  }
}
