/*
 * Saves, checks and deletes named share entries in a local ShareRecord table through DBManager's
 * FinalDb. When no database is available it does nothing, and hasShareRecord reports false. Names
 * match exactly after single quotes are doubled for the SQL literal.
 */
package com.prilanor.fancykey.controller.asset;

import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.model.ShareRecord;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ShareRecordRepository {

  /**
   * Each call saves a new record, so one name can be stored several times; hasShareRecord asks
   * only whether at least one exists.
   */
  public static void saveShareRecord(String name) {
    ShareRecord record = new ShareRecord();
    record.setName(name);
    FinalDb db = DBManager.INSTANCE.getDb();

    if (db != null) {
      db.save(record);
    }
  }

  public static boolean hasShareRecord(String name) {
    boolean result = false;
    FinalDb db = DBManager.INSTANCE.getDb();
    if (db != null) {
      List<ShareRecord> records = db.findAllByWhere(ShareRecord.class, " name='" + sqlEscape(name) + "'");
      if (records != null && records.size() > 0) {
        result = true;
      }
    }
    return result;
  }

  public static void deleteShareRecord(String name) {
    FinalDb db = DBManager.INSTANCE.getDb();
    if (db != null) {

      // Deletes every record with that name, duplicates included.
      db.deleteByWhere(ShareRecord.class, " name='" + sqlEscape(name) + "'");
    }
  }

  // Escapes single quotes for use inside an SQL string literal.
  private static String sqlEscape(String value) {
    return value == null ? null : value.replace("'", "''");
  }
}
