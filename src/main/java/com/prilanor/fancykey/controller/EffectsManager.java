/*
 * Singleton that plays key-press sounds through a SoundPool, vibrates the device and holds the
 * current tap-effect name and color. init must run first: it stores the context, allocates two
 * four-slot id arrays (typing and preview), builds the pool, loads the active theme's sound and
 * tap effect, and starts a single-thread executor. The names DEFAULT_SOUND and silent load bundled
 * raw resources. Any other name loads ogg files under the app's files/sound directory, falling
 * back to bundled sounds when the first file is missing. playEffect plays the typing sound at the
 * saved volume and queues a vibration on the executor.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.model.TapFxBean;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum EffectsManager {
    INSTANCE;

    /**
     * Slot indexes shared by both id arrays and used as the type argument of playEffect; each maps
     * to a file suffix, _a through _d.
     */
    public static final int SOUND_CHAR_INDEX = 0;
    public static final int SOUND_FUNCTION_INDEX = 1;
    public static final int SOUND_SPACE_INDEX = 2;
    public static final int SOUND_NUMBER_INDEX = 3;

    /**
     * Name that loads the bundled silent sample into all four slots.
     */
    public static final String NONE_SOUND_NAME = "silent";
    public static final String NONE_SOUND_DISPLAY_NAME = "";
    /**
     * Name selecting the two bundled default samples; an empty sound name is handled the same way.
     */
    public static final String DEFAULT_SOUND_NAME = "DEFAULT_SOUND";
    public static final String DEFAULT_SOUND_DISPLAY_NAME = "DEFAULT";

    /**
     * Size of each id array; updateSound rejects shorter arrays.
     */
    private static final int IDS_AMOUNT = 4;
    private static final int MAX_STREAMS = IDS_AMOUNT;

    /**
     * formal sound ids
     */
    private int[] mFormalSoundIds;

    /**
     * preview sound ids
     */
    int[] mPreviewSoundIds;

    /**
     * Set only by init; setDefaultSound and setNoneSound do nothing while it is null.
     */
    private Context mContext;

    // sound attribute
    /**
     * soundPool instance
     */
    private SoundPool mSoundPool;

    /**
     * Name loaded into the typing slots; changeFormalSound compares against it to skip reloading.
     */
    private String mCurrentFormalSound;
    /**
     * Name loaded into the preview slots; empty means nothing loaded, so the next preview always
     * loads.
     */
    private String mCurrentPreviewSound;

    private String mCurrentTapFxName;
    /**
     * Zero is read as unset by getCurrentTapFxColor.
     */
    private int mCurrentTapFxColor;
    /**
     * When true, the next sample to finish loading successfully is played once and the flag is
     * cleared.
     */
    boolean testListen = false;

    // vibrator
    private Vibrator mVibrator;
    /**
     * Runs vibrations off the calling thread one at a time; submitVibrate recreates it if missing
     * or shut down.
     */
    private ExecutorService pool;

    /**
     * Initializes sound and vibrator; sound is initialized first.
     *
     * @param ctx
     */
    public void init(Context ctx) {
        this.mContext = ctx;

        // Arrays are allocated before the pool is built and the theme sound loaded, because
        // loading writes ids into them.
        mFormalSoundIds = new int[IDS_AMOUNT];
        mPreviewSoundIds = new int[IDS_AMOUNT];
        initSoundPool();

        initVibration();
        changeFormalSoundByTheme(SharedPreferenceManager.INSTANCE.getTheme());
        changeTapFxByTheme(SharedPreferenceManager.INSTANCE.getTheme());
        pool = Executors.newSingleThreadExecutor();
    }

    private void initVibration() {
        // Can be null; vibrate fetches it again when it is.
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

    }

    /**
     * create sound pool
     */
    private void initSoundPool() {

        // Below API 21 the older constructor is used with MAX_STREAMS on the music stream.
        if (Build.VERSION.SDK_INT < 21) {
            mSoundPool = new SoundPool(MAX_STREAMS, android.media.AudioManager.STREAM_MUSIC, 0);
        } else {
            mSoundPool = new SoundPool.Builder().build();
        }

        // A new pool holds no samples, so the loaded names are reset and the next change loads
        // again.
        mCurrentFormalSound = "";
        mCurrentPreviewSound = "";
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                // Status 0 means the load succeeded. Loads finish asynchronously, so with several
                // samples queued only the first to complete is played, at full volume with no
                // loop.
                if (testListen && status == 0) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    testListen = false;
                }
            }
        });

    }


    /////////////////////////////////
    // Sound
    ////////////////////////////////

    /**
     * set {@code sounds} to default format sound
     *
     * @param sounds contain four element, but only has two sound resource
     */
    private void setDefaultSound(int[] sounds) {
        if (null != mContext) {
            // Without a pool it creates one and has nothing to unload; otherwise it frees the ids
            // currently in the array before overwriting them.
            if (null == mSoundPool) {
                initSoundPool();
            } else {
                unloadSoundRes(sounds);
            }

            try {
                sounds[SOUND_CHAR_INDEX] = mSoundPool.load(mContext, R.raw.default_a, 1);
                sounds[SOUND_FUNCTION_INDEX] = mSoundPool.load(mContext, R.raw.default_b, 1);
                // Only two samples are loaded: space reuses the function id and number reuses the
                // character id.
                sounds[SOUND_SPACE_INDEX] = sounds[SOUND_FUNCTION_INDEX];
                sounds[SOUND_NUMBER_INDEX] = sounds[SOUND_CHAR_INDEX];
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Same sequence as setDefaultSound, but one silent sample fills all four slots.
     */
    private void setNoneSound(int[] sounds) {
        if (null != mContext) {
            if (null == mSoundPool) {
                initSoundPool();
            } else {
                unloadSoundRes(sounds);
            }

            try {
                sounds[SOUND_CHAR_INDEX] = mSoundPool.load(mContext, R.raw.silent, 1);
                sounds[SOUND_FUNCTION_INDEX] = sounds[SOUND_CHAR_INDEX];
                sounds[SOUND_SPACE_INDEX] = sounds[SOUND_FUNCTION_INDEX];
                sounds[SOUND_NUMBER_INDEX] = sounds[SOUND_CHAR_INDEX];
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }


    public void setFormalSound(String theme, String sound) {
        // Both values must be non-empty; the choice is saved for the theme but loaded only when
        // that theme is the active one.
        if (!TextUtils.isEmpty(theme) && !TextUtils.isEmpty(sound)) {
            SharedPreferenceManager.INSTANCE.setSoundName(theme, sound);
            if (theme.equals(SharedPreferenceManager.INSTANCE.getTheme())) {
                changeFormalSound(sound);
            }
        }
    }



    public void changeFormalSoundByTheme(String theme) {
        if (!TextUtils.isEmpty(theme)) {
            changeFormalSound(SharedPreferenceManager.INSTANCE.getSoundNameByTheme(theme));
        }

    }

    /**
     * change to the input sound
     *
     * @param soundName the sound to load
     */
    private void changeFormalSound(String soundName) {

        // Reloading is skipped only for a non-empty name already loaded; an empty name never
        // matches, so with DEFAULT_SOUND loaded, passing an empty name still reloads the defaults.
        if (!TextUtils.isEmpty(soundName) && soundName.equals(mCurrentFormalSound)) {
            return;
        }

        if (TextUtils.isEmpty(soundName) || soundName.equals(DEFAULT_SOUND_NAME)) {
            mCurrentFormalSound = DEFAULT_SOUND_NAME;
            setDefaultSound(mFormalSoundIds);
        } else {

            // silent loads the bundled silent sample; any other name goes to updateSound, which
            // falls back to bundled sounds if its files are missing.
            if (TextUtils.equals(soundName, NONE_SOUND_NAME)) {
                mCurrentFormalSound = soundName;
                setNoneSound(mFormalSoundIds);
            } else {
                mCurrentFormalSound = soundName;
                updateSound(mFormalSoundIds, soundName);
            }

        }

    }

    /**
     * update preview sound
     *
     * @param soundName name of the sound to preview
     */
    public void updatePreviewSound(String soundName) {
        // Passes hasVoice false, so the first sample that finishes loading plays at once.
        updatePreviewSound(soundName, false);
    }

    public void updatePreviewSound(String soundName, boolean hasVoice) {

        if (!TextUtils.isEmpty(soundName)) {

            // A repeat of the loaded preview replays its character slot at full volume without
            // reloading.
            if (soundName.equals(mCurrentPreviewSound)) {
                playSound(mPreviewSoundIds[0], 1f);
                return;
            }

            // Without voice, the first loaded sample auto-plays; with voice it does not.
            testListen = !hasVoice;

            // testListen is already set here, so the load listener sees it when the first new
            // sample completes.
            if (TextUtils.isEmpty(soundName) || soundName.equals(DEFAULT_SOUND_NAME)) {
                mCurrentPreviewSound = DEFAULT_SOUND_NAME;
                setDefaultSound(mPreviewSoundIds);
            } else {

                if (TextUtils.equals(soundName, NONE_SOUND_NAME)) {
                    mCurrentPreviewSound = soundName;
                    setNoneSound(mPreviewSoundIds);
                } else {
                    mCurrentPreviewSound = soundName;
                    updateSound(mPreviewSoundIds, soundName);
                }
            }

        }

    }

    /**
     * load the sound files of {@code sound} into {@code sounds}
     */
    private void updateSound(int[] sounds, String sound) {

        // Ignores an empty name, a null array or one with fewer than four slots.
        if (TextUtils.isEmpty(sound) || sounds == null || sounds.length < IDS_AMOUNT) {
            return;
        }

        if (null == mSoundPool) {
            initSoundPool();
        } else {
            unloadSoundRes(sounds);
        }
        // For sound rain the files are <filesDir>/sound/rain_a.ogg, then rain_b, rain_c and
        // rain_d.
        String baseName = mContext.getFilesDir() + File.separator + "sound"
                + File.separator + sound;

        String soundFilePath = baseName + "_a.ogg";
        // The _a file is required; function falls back to character, space to function and number
        // to character. With only rain_a and rain_c present: character=a, function=a, space=c,
        // number=a.
        if (new File(soundFilePath).exists()) {
            sounds[SOUND_CHAR_INDEX] = mSoundPool.load(soundFilePath, 1);

            soundFilePath = baseName + "_b.ogg";
            if (new File(soundFilePath).exists()) {
                sounds[SOUND_FUNCTION_INDEX] = mSoundPool.load(soundFilePath, 1);
            } else {
                sounds[SOUND_FUNCTION_INDEX] = sounds[SOUND_CHAR_INDEX];
            }

            soundFilePath = baseName + "_c.ogg";
            if (new File(soundFilePath).exists()) {
                sounds[SOUND_SPACE_INDEX] = mSoundPool.load(soundFilePath, 1);
            } else {
                sounds[SOUND_SPACE_INDEX] = sounds[SOUND_FUNCTION_INDEX];
            }

            soundFilePath = baseName + "_d.ogg";
            if (new File(soundFilePath).exists()) {
                sounds[SOUND_NUMBER_INDEX] = mSoundPool.load(soundFilePath, 1);
            } else {
                sounds[SOUND_NUMBER_INDEX] = sounds[SOUND_CHAR_INDEX];
            }

        } else {

            // No _a file: the silent name loads the silent sample, every other name the bundled
            // defaults.
            if (TextUtils.equals(sound, NONE_SOUND_NAME)) {
                setNoneSound(sounds);
            } else {
                setDefaultSound(sounds);
            }
        }
    }

    /**
     * Looks only for the _a file, the one updateSound requires; false for an empty name or before
     * init.
     */
    public boolean checkSoundExists(String soundName) {

        boolean result = false;

        if (!TextUtils.isEmpty(soundName) && null != mContext) {

            String baseName = mContext.getFilesDir() + File.separator + "sound"
                    + File.separator + soundName;

            String soundFilePath = baseName + "_a.ogg";
            if (new File(soundFilePath).exists()) {

                result = true;
            }
        }

        return result;

    }

    /**
     * unload preview sound
     */
    public void unloadPreviewRes() {

        // Clearing the name makes the next preview request load again.
        mCurrentPreviewSound = "";
        unloadSoundRes(mPreviewSoundIds);
    }

    /**
     * Unload a sound source
     *
     * @param sounds
     */
    private void unloadSoundRes(int[] sounds) {

        // Slots that share an id pass the same id more than once.
        if (null != mSoundPool) {
            mSoundPool.unload(sounds[SOUND_CHAR_INDEX]);
            mSoundPool.unload(sounds[SOUND_FUNCTION_INDEX]);
            mSoundPool.unload(sounds[SOUND_SPACE_INDEX]);
            mSoundPool.unload(sounds[SOUND_NUMBER_INDEX]);

        }
    }

    final void playSound(int soundId, float leftVolume) {

        // Without a pool it builds one and plays nothing this call. Volume is capped at 1 and used
        // for both channels; zero or less plays nothing.
        if (null == mSoundPool) {
            initSoundPool();
        } else {
            if (leftVolume > 1f) {
                leftVolume = 1f;
            }

            if (leftVolume > 0) {
                mSoundPool.play(soundId, leftVolume, leftVolume, 1, 0, 1f);
            }
        }

    }


    public void testVolume(float volume) {
        playSound(mFormalSoundIds[SOUND_CHAR_INDEX], volume);
    }


    /**
     * type must be a slot index, 0 to 3. Preview plays at full volume without vibration; typing
     * scales the saved volume by a tenth, so 7 gives 0.7 and values above 10 are capped at 1.
     */
    public void playEffect(int type, boolean playPreview) {
        if (playPreview) {
            playSound(mPreviewSoundIds[type], 1f);
        } else {
            float volume = SharedPreferenceManager.INSTANCE.getVolume() / 10.0F;
            playSound(mFormalSoundIds[type], volume);
            submitVibrate();
        }

    }

    private void submitVibrate() {

        // Recreated after closeThreadPool so vibration keeps working.
        if (pool == null || pool.isShutdown()) {
            pool = Executors
                    .newSingleThreadExecutor();
        }
        pool.submit(new VibrateRunnable(this));
    }


    public void vibrate() {
        int amplitude = SharedPreferenceManager.INSTANCE.getVibrationDuration();
        // A SecurityException, which Vibrator throws without the vibrate permission, is logged.
        try {
            vibrate(amplitude);
        } catch (SecurityException e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * The value goes to Vibrator.vibrate(long) and so is a length in milliseconds; zero or less
     * does nothing.
     */
    public void vibrate(int amplitude) {
        if (null == mVibrator) {
            initVibration();
        }
        if (amplitude > 0 && mVibrator != null) {
            if (amplitude > 0) {
                try {
                    mVibrator.vibrate(amplitude);
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());

                }
            }
        }

    }

    /**
     * Returns the length in milliseconds of the current preview's _a file, or 500 when no preview
     * is loaded, MediaPlayer cannot open it, or any exception occurs; the player is released after
     * reading.
     */
    public long getLongTime(Context context) {
        long longTime = 500;
        boolean isEmpty = TextUtils.isEmpty(mCurrentPreviewSound);
        try {
            MediaPlayer player;
            if (!isEmpty) {
                Uri uri = Uri.parse(mContext.getFilesDir() + File.separator + "sound"
                        + File.separator + mCurrentPreviewSound + "_a.ogg");
                player = MediaPlayer.create(context, uri);
                if (null != player) {
                    longTime = player.getDuration();
                    player.release();
                }
            }
        } catch (Exception e) {

        }
        return longTime;
    }

    public String getCurrentTapFxName() {
        // Never returns null; an unset name becomes empty.
        return TextUtils.isEmpty(mCurrentTapFxName)?"":mCurrentTapFxName;
    }

    public void setCurrentTapFxName(String mCurrentTapFxName) {
        this.mCurrentTapFxName = mCurrentTapFxName;
    }

    public TapFxBean getTapFx() {
        return new TapFxBean(getCurrentTapFxName(), getCurrentTapFxColor());
    }

    public int getCurrentTapFxColor() {
        // Zero is treated as unset and replaced by a fixed fallback color.
        return mCurrentTapFxColor == 0?Color.parseColor("#D800FF"):mCurrentTapFxColor;
    }

    public void setCurrentTapFxColor(int mCurrentTapFxColor) {
        this.mCurrentTapFxColor = mCurrentTapFxColor;
    }

    public void changeTapFxByTheme(String theme) {
        // Replaces both name and color with the values saved for the theme.
        TapFxBean tapFxBean = SharedPreferenceManager.INSTANCE.getTapFx(theme);
        mCurrentTapFxName = tapFxBean.getName();
        mCurrentTapFxColor = tapFxBean.getColor();
    }

    public void closeThreadPool() {
        // Interrupts a running vibration and drops queued ones; a later playEffect starts a new
        // executor.
        if (pool != null && !pool.isShutdown()) {
            pool.shutdownNow();
        }
    }
}
