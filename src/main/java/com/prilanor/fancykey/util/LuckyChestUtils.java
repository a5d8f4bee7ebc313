/*
 * Manages lucky chests: the chest configuration, chest records kept in the local database,
 * discount selection and expiry, and the rewards a received chest grants. init resets the cached
 * config, fetches the chest begin time (posting a ChestRefreshEvent2 once it arrives) and starts
 * the server-time sync. Each sync stores the static serverTime, the clock that nextRefreshDelay
 * and getBestDiscountChest compare discount end times against, and refreshTimer holds the single
 * pending re-sync. fetchChestBeginTime, syncServerTime, fetchOneChest and getBestDiscountChest
 * first require the config to be enabled and DeviceInfo.isAnyProductType to pass; otherwise they
 * do nothing and call no callback.
 */
package com.prilanor.fancykey.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.ChestRefreshEvent2;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.ChestConfigBean;
import com.prilanor.fancykey.model.ChestContentBean;
import com.prilanor.fancykey.model.ChestErrorResponseBean;
import com.prilanor.fancykey.model.ParseAsset;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LuckyChestUtils {

	/**
	 * Filled lazily by getChestConfig; null means not loaded yet, and resetConfig clears it to
	 * force a reload.
	 */
	private static ChestConfigBean chestConfig;

	static Timer refreshTimer;
	/**
	 * Milliseconds from the last successful sync; it stays 0 until then, so before the first sync
	 * every discount with a positive end time counts as unexpired.
	 */
	static long serverTime;
	
	//weight by chest type.
	public static int getChestWeight(int type) {
		// Types not listed below, such as 999, get weight 0.
		int weight = 0;

		switch (type) {
			case -1:
				weight = 70;
				break;
			case 0:
				weight = 50;
				break;
			case 2:
				weight = 30;
				break;
			case 4:
				weight = 10;
				break;
			case 3:
				weight = 60;
				break;
			case 1:
				weight = 20;
				break;
			case 5:
				weight = 40;
				break;
		}
		return weight;
	}
	/**
	 * first entrance method.
	 */
	public static void init(Context context) {
		//reset config first.
		resetConfig();
		
		//fetch chest begin time.
		fetchChestBeginTime(context, new ChestTimeCallback() {
			
			@Override
			public void onChestTimeLoaded(long time) {
				//post event to refresh lucky chest.
				EventBus.getDefault().post(new ChestRefreshEvent2());
			}
		});
		
		//sync server time and schedule next refresh.
		syncServerTime(context);
	}
	
	public static void refreshChestConfig() {
		ParseManager.INSTANCE.refreshParseConfigForChest();
	}
	
	//fetch remote chest assets.
	public static void fetchChestBeginTime(Context context, final ChestTimeCallback listener) {
		// Whatever the check rejects, the listener is never called.
		if (getChestConfig().isEnable() && DeviceInfo.isAnyProductType(context)){
			ParseManager.INSTANCE.fetchAssets(new ParseCallback() {
				
				@Override
				public void onResult(List<ParseObject> objs) {
					// An empty or null result saves nothing and leaves the listener uncalled.
					if (objs != null && !objs.isEmpty()) {
						// If reading the field throws, time stays 0, and that 0 is still saved and
						// passed to the listener.
						long time = 0;
						try {
							time = objs.get(0).getLong("chestBeginTime");
						} catch (Exception e) {
							FkLog.debug(e.getLocalizedMessage());
						}
						
						//save chest time.
						AssetRepository.setChestTime(time);
						
						if (listener != null) {
							listener.onChestTimeLoaded(time);
						}
					}
				}
				
				@Override
				public void onError(ParseException arg0) {
					// Errors are only logged, and the listener is not called.
					FkLog.debug(arg0.getLocalizedMessage());
				}
			});
		}
	}
	/**
	 * sync the server time, used to estimate whether the latest discount
	 * chests have expired.
	 */
	public static void syncServerTime(final Context context) {
		if (getChestConfig().isEnable() && DeviceInfo.isAnyProductType(context)) {
			ParseManager.INSTANCE.fetchServerTime(new FunctionCallback() {
				
				@Override
				public void done(Object response, ParseException exception) {
					// Both callback overloads funnel into onServerTime.
					onServerTime((Date) response, exception);
				}

				@Override
				public void done(Object response, Throwable exception) {
					onServerTime((Date) response, (ParseException) exception);
				}
				
				public void onServerTime(Date response, ParseException exception) {
					// A failed fetch leaves serverTime and any pending timer untouched.
					if (response != null && exception == null) {
						serverTime = response.getTime();
						//1, cancel existing refresh if needed;
						//2, get next expiration time, and schedule next refresh;
						long delay = nextRefreshDelay();
						// Example: with serverTime 1000 and unexpired discounts ending at 5000 and
						// 3000, delay is 2000 ms.
						FkLog.debug("next refresh time = " + delay);
						try {
							// A delay of -1 (no unexpired discount) schedules nothing, so the
							// re-sync chain stops until syncServerTime is called again.
							if (delay > 0) {
								// Cancelling the previous timer keeps at most one pending re-sync.
								if (refreshTimer != null) {
									try {
										refreshTimer.cancel();
									} catch (Exception e) {
										FkLog.debug(e.getLocalizedMessage());
									}
								}
								// The local copy lets the task cancel its own Timer and end its
								// thread, even if refreshTimer has since been replaced by a newer
								// sync.
								final Timer timer = refreshTimer = new Timer();
								refreshTimer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										timer.cancel();
										//sync server time.
										syncServerTime(context);
									}
								}, delay);
							}
						} catch (Exception e) {
							FkLog.debug(e.getLocalizedMessage());
						}
					}
				}
			});
		}
	}
	
	/**
	 * Returns the milliseconds until the soonest discount end time still after serverTime, or -1
	 * if there is none, including when no discount chests are stored.
	 */
	static long nextRefreshDelay() {
		long delay = -1;
		List<ChestContentBean> chests = getDiscountChests();
		
		if (chests != null && !chests.isEmpty()) {
			for(ChestContentBean chest : chests) {
				// The strict comparison drops a chest ending exactly at serverTime, so the delay
				// is always positive.
				if (chest != null && getDiscountEndTime(chest) > serverTime) {
					long delta = getDiscountEndTime(chest) - serverTime;
					if (delay == -1 || delta < delay) {
						delay = delta;
					}
				}
			}
		}
		
		return delay;
	}
	
	public static void cancelRefreshTimer() {
		try {
			// Stops the pending re-sync; refreshTimer still references the cancelled Timer
			// afterwards.
			if (refreshTimer != null) refreshTimer.cancel();
		} catch (Exception e) {
			FkLog.debug(e.getLocalizedMessage());
		}
	}

	public static long getDiscountEndTime(ChestContentBean bean) {
		// Duration is counted in days. Example: start 0 and duration 7 give 7 * 86,400,000 =
		// 604,800,000 ms.
		long endTime = bean.getDisStartTime() + bean.getDisDurtion() * 24 * 3600 * 1000;
		return endTime;
	}

	/**
	 * get chest begin time from the first local asset.
	 */
	public static long getChestBeginTime2(Context context) {
		// Returns 0 when no assets are stored or the stored value is not a number.
		long time = 0;
		List<ParseAsset> assets = AssetRepository.loadAssets(context);
		if (assets != null && !assets.isEmpty()) {
			try {
				time = Long
						.parseLong(assets.get(0).getChestBeginTime());
			} catch (NumberFormatException e) {
			}
		}

		return time;
	}
	//fetch parse chests from parse server.
	public static void fetchChestContents( final ContentsCallback callback) {
		// Unlike the other fetches, this one runs without the enable and product checks.
		ParseManager.INSTANCE.fetchChestContents(new ParseCallback() {
			
			@Override
			public void onResult(List<ParseObject> objs) {
				if (objs != null && !objs.isEmpty()) {
					//delete local one first.
					DBManager.INSTANCE.getDb().deleteAll(ChestContentBean.class);
					
					// A failure on any object ends the loop; rows already saved stay, and
					// onContentsLoaded still fires.
					try {
						for(ParseObject obj : objs) {
							ChestContentBean chestBean = new ChestContentBean();
							chestBean.setDiscount(obj.getBoolean("isDiscount"));
							chestBean.setDiamonds(obj.getInt("diamonds"));
							chestBean.setDisDurtion(obj.getInt("disDuration"));
							chestBean.setDisplayName(obj.getString("displayName"));
							chestBean.setItemId(obj.getString("itemId"));
							chestBean.setType(obj.getInt("type"));
							chestBean.setDiamondPrice(obj.getInt("diamondPrice"));
							chestBean.setItemPreview(obj.getString("itemPreview"));
							chestBean.setDisStartTime(obj.getLong("disStartTime"));
							chestBean.setDisUsed(obj.getBoolean("disUsed"));
							chestBean.setDisNum(obj.getInt("disNum"));
							// Creation time of the server object, in milliseconds.
							chestBean.setCreatedAt(obj.getCreatedAt().getTime());
							
							//save to db.
							DBManager.INSTANCE.save(chestBean);
						}
					} catch (Exception e) {
						FkLog.debug(e.getLocalizedMessage());
					}
					
					//callback.
					if (callback != null) callback.onContentsLoaded();
				} else {
					// An empty result leaves the local table untouched.
					if (callback != null) callback.onContentsFailed();
				}
			}
			
			@Override
			public void onError(ParseException arg0) {
				if (callback != null) callback.onContentsFailed();
			}
		});
	}

	public static void resetConfig() {
		// Only a loaded config is cleared and re-read at once; when nothing was loaded, the next
		// getChestConfig call loads it anyway.
		if (chestConfig != null) {
			chestConfig = null;
			getChestConfig();
		}
	}

	public static ChestConfigBean getChestConfig() {
		if (chestConfig == null) {
			Gson gson = new Gson();
			try {
				// Gson returns null for null input, so a missing remote config also reaches the
				// local fallback below.
				chestConfig = gson.fromJson(ParseManager.INSTANCE.getChestConfig(),
						ChestConfigBean.class);
			} catch (JsonSyntaxException e) {
				FkLog.debug("LuckyChestUtils load chest config failed. "
						+ e.getLocalizedMessage());
				chestConfig = null;
			}
			if (chestConfig == null) {
				FkLog.warn("not find parse config.");
				// load the config from local.
				String localConfig = "{\"enable\":true,\"chestSpace\":86400000,\"goldMax\":50,\"goldBase\":10,\"swipePercent\":10,\"themePercent\":10,"
						+ "\"fontPercent\":500,\"bgPercent\":100,\"audioPercent\":200,\"tapFxPercent\":50,\"discountPercent\":50,\"discountTheme\":50,\"discountFont\":50,"
						+ "\"discountBg\":50,\"discountSwipe\":50,\"discountAudio\":50,\"discountTapFx\":50,\"discountIap\":50,\"discountDur\":7,\"maxNumberDiscount\":85,"
						+ "\"maxReduceCount\":6,\"watchRecudeTime\":3600000}";
				// The embedded defaults keep chests enabled, for example with a 7-day discount
				// duration, so callers always get a non-null config.
				chestConfig = gson.fromJson(localConfig, ChestConfigBean.class);
			}
		}
		return chestConfig;
	}

	public static List<ChestContentBean> getDiscountChests() {
		// The list from findAll is filtered in place and may be null.
		List<ChestContentBean> chests = DBManager.INSTANCE.findAll(ChestContentBean.class);
		if (chests != null && !chests.isEmpty()) {
			Iterator<ChestContentBean> iter = chests.iterator();
			while (iter.hasNext()) {
				ChestContentBean bean = iter.next();
				if (!bean.isDiscount()) {
					iter.remove();
				}
			}
		}

		return chests;
	}

	public static List<ChestContentBean> getNonDiscountChests() {
		List<ChestContentBean> chests = DBManager.INSTANCE.findAll(ChestContentBean.class);
		if (chests != null && !chests.isEmpty()) {
			Iterator<ChestContentBean> iter = chests.iterator();
			while (iter.hasNext()) {
				ChestContentBean bean = iter.next();
				if (bean.isDiscount()) {
					iter.remove();
				}
			}
		}

		return chests;
	}

	/**
	 * Returns the unused, unexpired discount of the given type with the lowest disNum, or null.
	 * Example: unexpired type-2 discounts with disNum 30 and 20 yield the one with 20.
	 */
	public static ChestContentBean getBestDiscountChest(Context context, int type) {
		ChestContentBean best = null;

		//first check whether chest and discount turn.
		if (getChestConfig().isEnable() && DeviceInfo.isAnyProductType(context)) {
			List<ChestContentBean> discountChests = LuckyChestUtils
					.getDiscountChests();
			if (discountChests != null && !discountChests.isEmpty()) {
				for (ChestContentBean bean : discountChests) {
					if (bean.isDisUsed())continue;
					if (bean.getType() == type
							&& getDiscountEndTime(bean) > serverTime) {
						if (best == null) {
							best = bean;
						} else if (best.getDisNum() > bean.getDisNum()) {
							best = bean;
						}
					}
				}
			}
		}


		return best;
	}

	public static void removeDiscountOnError(ChestContentBean discount, String errorResponse) {
		// A null discount or an empty response does nothing.
		if(discount == null || TextUtils.isEmpty(errorResponse)) return;

		try {
			Gson gson = new Gson();
			ChestErrorResponseBean chestErrorBean =gson.fromJson(errorResponse,ChestErrorResponseBean.class);
			if(chestErrorBean != null){
				FkLog.debug("removeDiscountBean reason : "+chestErrorBean.getMsg());

				// Other codes are only logged, and the discount stays stored.
				if(chestErrorBean.getCode()==1 || chestErrorBean.getCode()==2){
					//remove the discount from local db for error codes 1 and 2.
					DBManager.INSTANCE.getDb().delete(discount);
				}
			}
		} catch (Exception e2) {
			FkLog.debug(e2.getLocalizedMessage());
		}
	}
	
	/**
	 * Uses the same type numbering as typeNames; any other type, including -1 and 999, grants
	 * nothing.
	 */
	public static void applyChestReward(Context context, int type, String itemId) {
		switch (type) {
		case 0:
			AssetRepository.grantSwipe(
					AssetRepository.getCredits2(context), itemId);
			break;
		case 4:
			AssetRepository.grantTheme(
					AssetRepository.getCredits2(context), itemId);
			break;
		case 2:
			AssetRepository.grantFont(
					AssetRepository.getCredits2(context), itemId);
			break;
		case 1:
			AssetRepository.grantBackground(
					AssetRepository.getCredits2(context), itemId);
			break;
		case 3:
			AssetRepository.grantSound(
					AssetRepository.getCredits2(context), itemId);
			break;
		case 5:
			AssetRepository.grantTapFx(
					AssetRepository.getCredits2(context), itemId);
			break;

		}
	}

	public static void markDiscountUsed(ChestContentBean discount) {
		if(discount!=null) {
			try {
				// The in-memory flag is set first, so it stays true even if the update below
				// fails.
				discount.setDisUsed(true);
				DBManager.INSTANCE.getDb().update(discount);
			} catch (Exception e) {
				FkLog.debug(e.getLocalizedMessage());
				//Find then change status.
				List<ChestContentBean> chests = getDiscountChests();
				for(ChestContentBean bean : chests) {
					// The fallback identifies the stored discount by its disStartTime and updates
					// only the first match.
					if(bean.getDisStartTime() == discount.getDisStartTime()) {
						bean.setDisUsed(true);
						DBManager.INSTANCE.getDb().update(bean);
						break;
					}
				}
			}
		}
	}

	public static void fetchOneChest(final Context context, final ChestCallback callback) {
		//first check whether chest and discount turn.
		if (getChestConfig().isEnable() && DeviceInfo.isAnyProductType(context)) {

            // The response is expected to be the chest as a JSON string.
            ParseManager.INSTANCE.fetchOneAssets(new FunctionCallback() {
                @Override
                public void done(Object o, ParseException e) {
                    handleChestResponse((String)o, e);
                }

                @Override
                public void done(Object o, Throwable throwable) {
                    handleChestResponse((String)o, (ParseException) throwable);
                }

                public void handleChestResponse(String object, ParseException e){
                    // An empty response or any error goes to onChestError.
                    if (!TextUtils.isEmpty(object) && e == null) {
                        try {
                            Gson gson = new Gson();
                            ChestContentBean chest = gson.fromJson(object,
                                    ChestContentBean.class);
                            if (chest != null) {
                                //save the chest received to local db
                                DBManager.INSTANCE.save(chest);

                                // Discount chests stay stored for later use, and type -1 grants no
                                // item.
                                if (!chest.isDiscount() && chest.getType() != -1) {
                                    //handle non discount chest immediately.
                                    applyChestReward(context, chest.getType(), chest.getItemId());
                                }
                                // Diamonds are credited for every chest with a positive count,
                                // discounts included.
                                if (chest.getDiamonds() > 0) {
                                    AssetRepository.addCredits(chest.getDiamonds());
                                }

                                if (callback != null) callback.onChestReceived(chest);
                            }
                        } catch (JsonSyntaxException e1) {
                            FkLog.debug(e1.getLocalizedMessage());
                            //error occured.
                            if (callback != null) callback.onChestError(e1);
                        }
                    } else {
                        //error occured.
                        if (callback != null) callback.onChestError(e);
                    }
                }
            });
		}
	}
	
	/**
	 * Maps chest types to names; 999 is a name-only type that no reward or weight covers.
	 */
	private static SparseArray<String> typeNames;
	
	static {
		typeNames = new SparseArray<>(6);
		
		typeNames.put(0, "swipe");
		typeNames.put(1, "background");
		typeNames.put(2, "font");
		typeNames.put(3, "sound");
		typeNames.put(4, "theme");
		typeNames.put(5, "tapFx");
		
		typeNames.put(999, "discount");
	}
	
	public static String getTypeName(int type) {
		// SparseArray returns null for types not put in the static block.
		return typeNames.get(type);
	}
	
	public static String getTypeIcon(int type) {
		String icon = null;
		
		switch (type) {
		case 0:
			icon = "res:///2130837707";
			break;
		case 1:
			icon = "res:///2130837699";
			break;
		case 2:
			icon = "res:///2130837703";
			break;
		case 3:
			icon = "res:///2130837706";
			break;
		case 4:
			icon = "res:///2130837708";
			break;
		case 5:
			icon = "res:///2130837702";
			break;
		default:
			// Unknown types fall back to the same icon as type 1.
			icon = "res:///2130837699";
		}
		
		return icon;
	}
}
