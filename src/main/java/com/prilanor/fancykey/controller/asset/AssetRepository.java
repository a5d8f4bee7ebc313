/*
 * Keeps the user's unlocks and credits in a local ParseAsset table through DBManager's FinalDb.
 * Each query selects rows whose account equals either the current account or the Android id from
 * AccountManager, and only the first row found is read or changed. Unlocks are stored as JSON
 * array text per category: background, font, theme, sound, tap effect and swipe. A resource is
 * locked unless ParseManager marks everything free, or the category text holds "all" or the quoted
 * resource name. The grant methods and setChestTime all go through updateAsset, which changes the
 * first row or creates one.
 */
package com.prilanor.fancykey.controller.asset;

import android.content.Context;
import android.text.TextUtils;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.AccountManager;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.util.JsonArrayUtils;

import java.util.List;

public class AssetRepository {


  /**
   * Adds one to the share count of the first matching row. No row is created when none exists, and
   * a failed update is only logged. Unlike loadAssets, it does not call refreshAccount, so it uses
   * the ids AccountManager already holds.
   */
  public static void incrementShareCount() {
    String account = sqlEscape(AccountManager.INSTANCE.getAccount());
    String androidId = sqlEscape(AccountManager.INSTANCE.getAndroidId());

    // Both ids have their quotes doubled before being spliced into the where clause; for example,
    // O'Neil becomes O''Neil.
    List<ParseAsset> assets = DBManager.INSTANCE.getDb()
        .findAllByWhere(ParseAsset.class, "account = '" + account + "' or account = '" + androidId + "'");

    if(assets != null && !assets.isEmpty()) {
      ParseAsset asset = assets.get(0);
      asset.setShareCount(asset.getShareCount() + 1);
      try {
        DBManager.INSTANCE.getDb().update(asset);
      } catch (Exception e) {
        FkLog.log("e: " + e.getLocalizedMessage());
      }
    }
  }

  /**
   * Returns 0 when there is no row or when loadAssets returned null because the query failed.
   */
  public static int getShareCount2(Context context) {
    int result = 0;
    List<ParseAsset> assets = loadAssets(context);
    if(assets != null && !assets.isEmpty()) {
      result = assets.get(0).getShareCount();
    }
    return result;
  }

  /**
   * Locked when resources are not all free and either no row exists, the first row's background
   * text is empty, or that text contains neither "all" nor the quoted name. The test is a plain
   * substring search that includes the quotes: for "sky", the text ["sky","sea"] unlocks it, but
   * ["skyline"] does not.
   */
  public static boolean isBackgroundLocked(String resource, List<ParseAsset> assets) {
    return !ParseManager.INSTANCE.isAllResourceFree()
        && (assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getBackground())
        || (!assets.get(0).getBackground().contains("\"all\"") && !assets.get(0).getBackground().contains("\"" + resource + "\"")));
  }

  /**
   * Same rule as the list overload, but it loads the rows itself and skips the database entirely
   * when all resources are free.
   */
  public static boolean isBackgroundLocked(String resource, Context context) {
    boolean result = false;
    if (!ParseManager.INSTANCE.isAllResourceFree()) {
      List<ParseAsset> assets = loadAssets(context);
      result = assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getBackground())
          || (!assets.get(0).getBackground().contains("\"all\"") && !assets.get(0).getBackground().contains("\"" + resource + "\""));
    }
    return result;
  }

  /**
   * Same rule as isBackgroundLocked, applied to the font array.
   */
  public static boolean isFontLocked(String resource, List<ParseAsset> assets) {
    return !ParseManager.INSTANCE.isAllResourceFree()
        && ((assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getFont()))
        || (!assets.get(0).getFont().contains("\"all\"") && !assets.get(0).getFont().contains("\"" + resource + "\"")));
  }

  /**
   * Same as the Context overload for backgrounds, applied to the font array.
   */
  public static boolean isFontLocked(String resource, Context context) {
    boolean result = false;
    if (!ParseManager.INSTANCE.isAllResourceFree()) {
      List<ParseAsset> assets = loadAssets(context);
      result = assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getFont())
          || (!assets.get(0).getFont().contains("\"all\"") && !assets.get(0).getFont().contains("\"" + resource + "\""));
    }
    return result;
  }

  /**
   * Same rule, applied to the swipe array.
   */
  public static boolean isSwipeLocked(String resource, List<ParseAsset> assets) {
    return !ParseManager.INSTANCE.isAllResourceFree()
        && ((assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getSwipe()))
        || (!assets.get(0).getSwipe().contains("\"all\"") && !assets.get(0).getSwipe().contains("\"" + resource + "\"")));
  }

  /**
   * Same rule, applied to the sound array.
   */
  public static boolean isSoundLocked(String resource, List<ParseAsset> assets) {
    return !ParseManager.INSTANCE.isAllResourceFree()
        && ((assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getSound()))
        || (!assets.get(0).getSound().contains("\"all\"") && !assets.get(0).getSound().contains("\"" + resource + "\"")));
  }

  /**
   * Loads rows only when resources are not all free, then applies the sound rule.
   */
  public static boolean isSoundLocked(String resource, Context context) {
    boolean result = false;
    if (!ParseManager.INSTANCE.isAllResourceFree()) {
      List<ParseAsset> assets = loadAssets(context);
      result = assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getSound())
          || (!assets.get(0).getSound().contains("\"all\"") && !assets.get(0).getSound().contains("\"" + resource + "\""));
    }
    return result;
  }

  /**
   * Same rule, applied to the theme array.
   */
  public static boolean isThemeLocked(String resource, List<ParseAsset> assets) {
    return !ParseManager.INSTANCE.isAllResourceFree()
        && ((assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getTheme()))
        || (!assets.get(0).getTheme().contains("\"all\"") && !assets.get(0).getTheme().contains("\"" + resource + "\"")));
  }

  /**
   * Loads rows only when resources are not all free, then applies the theme rule.
   */
  public static boolean isThemeLocked(String resource, Context context) {
    boolean result = false;
    if (!ParseManager.INSTANCE.isAllResourceFree()) {
      List<ParseAsset> assets = loadAssets(context);
      result = assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getTheme())
          || (!assets.get(0).getTheme().contains("\"all\"") && !assets.get(0).getTheme().contains("\"" + resource + "\""));
    }
    return result;
  }

  /**
   * Same rule, applied to the tap effect array.
   */
  public static boolean isTapFxLocked(String resource, List<ParseAsset> assets) {
    return !ParseManager.INSTANCE.isAllResourceFree()
        && ((assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getTapFx()))
        || (!assets.get(0).getTapFx().contains("\"all\"") && !assets.get(0).getTapFx().contains("\"" + resource + "\"")));
  }

  /**
   * Loads rows only when resources are not all free, then applies the tap effect rule.
   */
  public static boolean isTapFxLocked(String resource, Context context) {
    boolean result = false;
    if (!ParseManager.INSTANCE.isAllResourceFree()) {
      List<ParseAsset> assets = loadAssets(context);
      result = assets == null || assets.isEmpty() || TextUtils.isEmpty(assets.get(0).getTapFx())
          || (!assets.get(0).getTapFx().contains("\"all\"") && !assets.get(0).getTapFx().contains("\"" + resource + "\""));
    }
    return result;
  }

  /**
   * Returns the first row's stored credits, or 0 when there is no row.
   */
  public static int getCredits2(Context context) {
    int result = 0;

    List<ParseAsset> assets = AssetRepository.loadAssets(context);
    if(assets != null && !assets.isEmpty()) {
      result = assets.get(0).getCredits();
    }

    return result;
  }

  /**
   * Sets credits to the given value rather than adding it, and appends objectId to the background
   * array. Passing -1 as credits keeps the current balance of an existing row.
   */
  public static void grantBackground(int credits, String objectId) {
    updateAsset(credits, objectId, null, null, null, null, null, -1);
  }

  /**
   * Each grant variant fills only its own category slot and leaves the others null. The -1 chest
   * time keeps an existing row's chest time.
   */
  public static void grantFont(int credits, String objectId) {
    updateAsset(credits, null, objectId, null, null, null, null, -1);
  }

  public static void grantTheme(int credits, String objectId) {
    updateAsset(credits, null, null, objectId, null, null, null, -1);
  }

  public static void grantSound(int credits, String objectId) {
    updateAsset(credits, null, null, null, objectId, null, null, -1);
  }

  public static void grantTapFx(int credits, String objectId) {
    updateAsset(credits, null, null, null, null, objectId, null, -1);
  }

  public static void grantSwipe(int credits, String objectId) {
    updateAsset(credits, null, null, null, null, null, objectId, -1);
  }

  /**
   * Passes -1 as credits, so on an existing row only the chest start time changes.
   */
  public static void setChestTime(long chestBeginTime) {
    updateAsset(-1, null, null, null, null, null, null, chestBeginTime);
  }

  /**
   * On an existing row, -1 for credits or chestBeginTime keeps the current value. When no row
   * exists, the arguments are stored as given, -1 included, because the -1 checks apply only to
   * the update branch.
   */
  public static void updateAsset(int credits, String background, String font
      , String theme, String sound, String tapFx, String swipe, long chestBeginTime) {
    String account = sqlEscape(AccountManager.INSTANCE.getAccount());
    String androidId = sqlEscape(AccountManager.INSTANCE.getAndroidId());

    List<ParseAsset> assets = DBManager.INSTANCE.getDb()
        .findAllByWhere(ParseAsset.class, "account = '" + account + "' or account = '" + androidId + "'");
    if(assets != null && !assets.isEmpty()) {
      ParseAsset asset = assets.get(0);
      // -1 is the keep-current marker, so 0 is stored like any other amount.
      if(credits != -1) {
        asset.setCredits(credits);
      }
      // Every category is passed through addToJsonArray, including those given as null, so that
      // helper decides what a null addition does.
      asset.setBackground(JsonArrayUtils.addToJsonArray(asset.getBackground(), background));
      asset.setFont(JsonArrayUtils.addToJsonArray(asset.getFont(), font));
      asset.setTheme(JsonArrayUtils.addToJsonArray(asset.getTheme(), theme));
      asset.setSound(JsonArrayUtils.addToJsonArray(asset.getSound(), sound));
      asset.setTapFx(JsonArrayUtils.addToJsonArray(asset.getTapFx(), tapFx));
      asset.setSwipe(JsonArrayUtils.addToJsonArray(asset.getSwipe(), swipe));
      if(chestBeginTime != -1) {
        asset.setChestBeginTime(String.valueOf(chestBeginTime));
      }

      try {
        DBManager.INSTANCE.getDb().update(asset);
      } catch (Exception e) {
        FkLog.log(e.getLocalizedMessage());
      }
    } else {
      // A new row starts each category as a one-element JSON array, or [] when null; for example,
      // the background "b1" gives ["b1"].
      String newBackground = background != null ? "[\"" + background + "\"]" : "[]";
      String newFont = font != null ? "[\"" + font + "\"]" : "[]";
      String newTheme = theme != null ? "[\"" + theme + "\"]" : "[]";
      String newSound = sound != null ? "[\"" + sound + "\"]" : "[]";
      String newTapFx = tapFx != null ? "[\"" + tapFx + "\"]" : "[]";

      ParseAsset asset = new ParseAsset(credits,
        newBackground, newFont, newTheme, newSound, newTapFx);
      // Swipe and chest time are not constructor arguments, so they are set after construction.
      asset.setSwipe(swipe != null ? "[\"" + swipe + "\"]" : "[]");
      asset.setChestBeginTime(String.valueOf(chestBeginTime));

      DBManager.INSTANCE.save(asset);
    }
  }

  /**
   * Unlike updateAsset, this adds to the current balance; for example, 30 plus 20 stores 50. With
   * no row, a new ParseAsset holding only the credits is saved.
   */
  public static void addCredits(int credits) {
    String account = sqlEscape(AccountManager.INSTANCE.getAccount());
    String androidId = sqlEscape(AccountManager.INSTANCE.getAndroidId());

    List<ParseAsset> assets = DBManager.INSTANCE.getDb()
        .findAllByWhere(ParseAsset.class, "account = '" + account + "' or account = '" + androidId + "'");
    if(assets != null && !assets.isEmpty()) {
      ParseAsset asset = assets.get(0);
      asset.setCredits(asset.getCredits() + credits);
      try {
        DBManager.INSTANCE.getDb().update(asset);
      } catch (Exception e) {
        FkLog.log("e: " + e.getLocalizedMessage());
      }
    } else {
      DBManager.INSTANCE.save(new ParseAsset(credits));
    }
  }

  /**
   * Parses the first row's theme array into a list. Returns null when there is no row or the theme
   * text is empty.
   */
  public static List<String> getThemes(Context context) {
    List<String> result = null;
    List<ParseAsset> assets = AssetRepository.loadAssets(context);

    if (assets != null && !assets.isEmpty()) {
      String themes = assets.get(0).getTheme();
      if(!TextUtils.isEmpty(themes)) {
        result = JsonArrayUtils.parseJsonList(themes);
      }
    }
    return result;
  }

  /**
   * True only for a non-null, non-empty list, since a list holding "all" already has a size above
   * zero. For example, [] gives false and ["all"] gives true.
   */
  public static boolean hasThemes(Context context) {
    List<String> themes = getThemes(context);
    return !(themes == null || (!themes.contains("all") && !(themes.size() > 0)));
  }

  /**
   * Adds or removes themeName in the first row's theme array and writes it back through update
   * with the same where clause as the lookup. Nothing happens when no row exists.
   */
  public static void updateTheme(String themeName, boolean delete, Context context) {
    AccountManager.INSTANCE.refreshAccount(context);
    String account = sqlEscape(AccountManager.INSTANCE.getAccount());
    String androidId = sqlEscape(AccountManager.INSTANCE.getAndroidId());

    List<ParseAsset> assets = loadAssets(context);
    if (assets != null && !assets.isEmpty()) {
      if (!delete) {
        assets.get(0).setTheme(
            JsonArrayUtils.addToJsonArray(assets.get(0).getTheme(), themeName));
        DBManager.INSTANCE.getDb().update(assets.get(0), "account = '" + account + "' or account = '" + androidId + "'");
      } else {
        assets.get(0).setTheme(
            JsonArrayUtils.removeFromJsonArray(assets.get(0).getTheme(), themeName)
        );
        DBManager.INSTANCE.getDb().update(assets.get(0), "account = '" + account + "' or account = '" + androidId + "'");
      }
    }
  }

  /**
   * Refreshes the account so both ids are current, then returns every matching row. Returns null
   * when the query throws, which callers treat like an empty result.
   */
  public static List<ParseAsset> loadAssets(Context context) {
    AccountManager.INSTANCE.refreshAccount(context);
    String account = sqlEscape(AccountManager.INSTANCE.getAccount());
    String androidId = sqlEscape(AccountManager.INSTANCE.getAndroidId());

    List<ParseAsset> assets = null;
    try {
      assets = DBManager.INSTANCE.getDb()
               .findAllByWhere(ParseAsset.class, "account = '" + account + "' or account = '" + androidId + "'");
    } catch (Exception e) {
      FkLog.log(e.getLocalizedMessage());
    }
    return assets;
  }

  // Escapes single quotes for use inside an SQL string literal.
  private static String sqlEscape(String value) {
    return value == null ? null : value.replace("'", "''");
  }
}
