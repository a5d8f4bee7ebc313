/*
 * The flow runs from offerUnlock, through the price dialog, to buy. buy refreshes the account and
 * fetches the assets, checks the balance, and saves the order. When the order is saved, the item
 * is granted, a diamonds event is posted, the page flag is cleared and the caller's callback runs.
 * Only one offer dialog and one progress dialog are held at a time, and each new offer replaces
 * them. A Parse error at either step goes to onFailure.
 */
package com.prilanor.fancykey.containing.chooser;

import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.ImageType;
import com.prilanor.fancykey.containing.dialog.IndeterminateProgressDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.controller.AccountManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.model.OfficialSound;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.model.ProgressHolderObject;
import com.prilanor.fancykey.util.CharacterUtils;
import com.prilanor.fancykey.util.ToastUtils;
import com.prilanor.fancykey.view.BaseFragment;
import com.prilanor.fancykey.view.MultiPartsActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Unlocks a locked paid item of a customiser page with diamonds. A dialog offers it for its price;
 * buying fetches the account's assets, and only a balance that covers the price saves the order
 * (values -price, project {"kind":"name"}) and then grants the item locally. Too few diamonds
 * lead to the earn dialog. PurchaseController binds it to the sound page; the other pages'
 * presenters use it for their unlock hooks.
 */
public class BasePurchaseController {
    /**
     * A subclass must set this before calling offerUnlock. buy and the Parse callbacks read it
     * without a null check, so it must stay set while a purchase runs.
     */
    protected BaseFragment fragment;

    private MainDialog mainDialog;
    private IndeterminateProgressDialog pendingDialog;

    /**
     * The fragment must be a ChooseSoundFragment, or the cast at the end fails. The price comes
     * from the sound itself.
     */
    public void requestUnlock(final OfficialSound sound, final List<OfficialSound> sounds) {
        offerUnlock("sound", sound, sound.getDiamondPrice(), "ChooseSoundFragment", new Runnable() {
            @Override
            public void run() {
                sound.setLocked(false);
                for (OfficialSound s : sounds) {
                    // Entries are matched by name, not by identity, so every copy of the same
                    // sound in the list unlocks too. Entries with a null name are skipped.
                    if (s.getName() != null && s.getName().equals(sound.getName())) {
                        s.setLocked(false);
                    }
                }
                ((ChooseSoundFragment) fragment).adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * kind is the asset column the item belongs to ("background", "font", "sound", "tapFx",
     * "swipe"); pageTag is the page's key in MultiPartsActivity's flags, cleared once unlocked.
     */
    final void offerUnlock(final String kind, final ProgressHolderObject item, final int price,
                           final String pageTag, final Runnable onUnlocked) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // This closes any earlier offer or progress dialog before their fields are replaced.
        dismiss();
        mainDialog = new MainDialog(fragment.getActivity());
        mainDialog.setTitleText(item.getDisplayName());
        // The picture and its image type are set only when the item has an icon URL.
        if (item.getIconUrl() != null) {
            mainDialog.setPicUrl(item.getIconUrl());
            mainDialog.setImageType(ImageType.CUSTOMIZE);
        }
        mainDialog.setDownloadText(CharacterUtils.getPriceText(fragment.getActivity(), price, null));
        mainDialog.setDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
                buy(kind, item.getName(), price, pageTag, onUnlocked);
            }
        });
        mainDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
            }
        });
        mainDialog.show();
    }

    private void buy(final String kind, final String name, final int price, final String pageTag,
                     final Runnable onUnlocked) {
        pendingDialog = new IndeterminateProgressDialog(fragment.getActivity());
        pendingDialog.setMessage(fragment.getString(R.string.processing));
        // The user cannot cancel this dialog. Every callback path below closes it through
        // dismissPending.
        pendingDialog.setCancelable(false);
        pendingDialog.show();
        // The result of this refresh is not waited for. The balance check uses only the assets
        // that fetchAssets returns.
        AccountManager.INSTANCE.refreshAccount(fragment.getActivity());
        ParseManager.INSTANCE.fetchAssets(new ParseCallback() {
            @Override
            public void onResult(List<ParseObject> assets) {
                // The balance is read from the "credits" field of the first asset row. A null or
                // empty result counts as 0. For example, 120 credits against a price of 150 opens
                // the earn dialog. A price of 0 passes even when there is no asset row.
                int credits = assets == null || assets.isEmpty() ? 0 : assets.get(0).getInt("credits");
                if (credits < price) {
                    dismissPending();
                    if (fragment.isAdded()) {
                        MainDialog.showEarnDialog(fragment.getActivity(), fragment.getString(R.string.not_enough_diamonds),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fragment.openIapDialog();
                                    }
                                });
                    }
                    return;
                }
                // The new balance is worked out from the fetched balance before the order is
                // saved. For example, 120 − 50 = 70 is passed to grant.
                final int newCredits = credits - price;
                // The order carries a negative amount, and its project text is built by joining
                // strings. For example, kind "sound" and name "rain" give {"sound":"rain"}.
                ParseManager.INSTANCE.saveOrder(new ParseOrder(false, -price, "{\"" + kind + "\":\"" + name + "\"}"),
                        new ParseCallback() {
                            @Override
                            public void onResult(List<ParseObject> result) {
                                // The item is granted locally before DiamondsChangedEvent is
                                // posted.
                                grant(kind, newCredits, name);
                                dismissPending();
                                EventBus.getDefault().post(new DiamondsChangedEvent(true));
                                // The grant and the event happen even when the fragment has been
                                // detached. Only the page updates below need it to be attached.
                                if (fragment.isAdded()) {
                                    // This clears the page's locked flag in MultiPartsActivity,
                                    // keyed by pageTag.
                                    if (fragment.getActivity() instanceof MultiPartsActivity) {
                                        ((MultiPartsActivity) fragment.getActivity()).getFragmentFlags().put(pageTag, false);
                                    }
                                    onUnlocked.run();
                                }
                            }

                            @Override
                            public void onError(ParseException e) {
                                onFailure(e);
                            }
                        });
            }

            @Override
            public void onError(ParseException e) {
                onFailure(e);
            }
        });
    }

    private static void grant(String kind, int credits, String name) {
        // A kind other than these five grants nothing locally, even though the order has already
        // been saved.
        switch (kind) {
            case "background":
                AssetRepository.grantBackground(credits, name);
                break;
            case "font":
                AssetRepository.grantFont(credits, name);
                break;
            case "sound":
                AssetRepository.grantSound(credits, name);
                break;
            case "tapFx":
                AssetRepository.grantTapFx(credits, name);
                break;
            case "swipe":
                AssetRepository.grantSwipe(credits, name);
                break;
        }
    }

    private void onFailure(ParseException e) {
        // A null exception is logged as "purchase failed".
        FkLog.log(e == null ? "purchase failed" : e.getLocalizedMessage());
        dismissPending();
        if (fragment.isAdded()) {
            ToastUtils.showToastRes(fragment.getActivity(), R.string.try_again);
        }
    }

    private void dismissPending() {
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }

    /**
     * Closes the offer dialog and the progress dialog if either is showing. It does nothing for a
     * dialog that was never made or is already closed.
     */
    public void dismiss() {
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
        }
        dismissPending();
    }
}
