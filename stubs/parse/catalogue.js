// The Parse backend's seed data (stubs/parse): the catalogue rows, ParseConfig values and the
// files they point at, in one place. build-files.js makes the files, seed.js writes the rows and
// the config. Prices are above 0 and no value grants diamonds or unlocks anything; only a
// redeem code gives its diamonds, once redeemed.
'use strict';

const DPIS = ['ldpi', 'mdpi', 'hdpi', 'xhdpi', 'xxhdpi', 'xxxhdpi'];

const colours = (background, key, func, menu) => ({ background, key, pressed: '#263238', function: func, menu,
  text: '#ff212121', textPressed: '#ffffffff' });

const THEMES = [
  { name: 'tealblock', displayName: 'Teal Block', price: 30, colours: colours('#00796b', '#b2dfdb', '#80cbc4', '#004d40'),
    extraInfo: { soundName: 'tick' } },
  { name: 'amberblock', displayName: 'Amber Block', price: 50, colours: colours('#ff8f00', '#ffe082', '#ffca28', '#e65100'),
    extraInfo: {}, installToUnlock: 'com.example.partner.amberblock' },
];
const FONTS = [{ name: 'PlaceholderSans.ttf', displayName: 'Placeholder Sans', price: 20 }];
const SOUNDS = [{ name: 'tick', displayName: 'Tick', price: 10 }];
const TAP_FXS = [{ name: 'dot', displayName: 'Dot', price: 10, colour: '#e91e63' }];
const SWIPES = [{ name: 'line', displayName: 'Line', price: 10, colour: '#2196f3' }];
const BACKGROUNDS = [{ name: 'slate', displayName: 'Slate', price: 10, colour: '#546e7a' }];
// The languages the server has versions of, with language.json's zip of each (stubs/files/dictionary),
// whose <dirName>/config.json holds the same version.
const LANGUAGES = [{ shortName: 'en', version: 2, zipName: 'English.zip' }];
// Categories as the app names them (BaseConstant.ArtCategory), which fetchEmojiArt queries.
const EMOJI_ARTS = [['greeting', 'Hi! \\(^o^)/', 1], ['mood', '(-_-) zzz', 1], ['love', '(♥‿♥)', 1],
  ['celebration', '\\o/ \\o/ \\o/', 1], ['dailylife', '( ^_^)o自自o(^_^ )', 1], ['symbol', '★ ☆ ★', 1]];
const TASKS = ['check-in', 'guide video', 'guide prediction video', 'facebookInvite'];

// Files of the hosts the app's code names (backend.xml host_* settings serve them), by host.
const CODE_THEMES = [['helllight', '_1'], ['colorl', ''], ['pinking', '_1']];
const CODE_TAP_FXS = [['flare', 'flare_1'], ['circle', 'circle'], ['fallingstar', 'fallingstar'], ['icefire', 'icefire']];
const CODE_FONTS = [['pacifico', 'Pacifico'], ['romansd', 'RomanSD'], ['snowtopcaps', 'SnowtopCaps'], ['sweetpea2', 'SweetPea'],
  ['timeless', 'Timeless'], ['timotheos', 'Timotheos'], ['transformersmovie', 'TransformersMovie'], ['tribtwo', 'TRIBTWO'],
  ['woodcutterstorm', 'WOODCUTTERSTORM']];
const CODE_EMOJI_PACKS = ['emoji_classic_3', 'emoji_ard_L_2', 'emoji_one', 'emoji_twitter'];
const THEMES_HOST = 'cdn.themes.example/', TAP_HOST = 'android-cdn.keyboard-assets.example/tap/';
const FONT_HOST = 'android-cdn.fontstore.example/font/', DICTIONARY_HOST = 'files.fancykey.example/dictionary/';

const files = {
  themes: [
    ...THEMES.map((t) => ({ ...t, zip: `catalogue/themes/${t.name}.zip`, thumbnail: `catalogue/themes/thumb/${t.name}.png`,
      preview: `catalogue/themes/preview/${t.name}.png` })),
    ...CODE_THEMES.flatMap(([name, thumb], i) => DPIS.map((dpi) => ({ name, extraInfo: {},
      colours: colours(['#6a1b9a', '#37474f', '#ad1457'][i], '#eceff1', '#b0bec5', '#212121'),
      zip: `${THEMES_HOST}themes/${dpi}/${name}.zip`, thumbnail: `${THEMES_HOST}themes/thumb/theme_thumbs_${name}${thumb}.jpg`,
      preview: `${THEMES_HOST}themes/preview/theme_preview_${name}.jpg` }))),
  ],
  fonts: [
    ...FONTS.map((f) => ({ ...f, file: `catalogue/fonts/${f.name}`, preview: `catalogue/fonts/preview/${f.name}.png` })),
    ...CODE_FONTS.map(([preview, name]) => ({ file: `${FONT_HOST}ttf/${name}.ttf`,
      preview: `${FONT_HOST}preview/ca_themes_customize_edit_${preview}.png` })),
  ],
  sounds: SOUNDS.map((s) => ({ ...s, zip: `catalogue/sounds/${s.name}.zip` })),
  tapFxs: [
    ...TAP_FXS.map((x) => ({ ...x, zip: `catalogue/tapfx/${x.name}.zip`, preview: `catalogue/tapfx/preview/${x.name}.png`,
      overlay: `catalogue/tapfx/overlay/${x.name}.png` })),
    ...CODE_TAP_FXS.flatMap(([name, zip]) => DPIS.map((dpi) => ({ name, colour: '#ff5722', zip: `${TAP_HOST}${dpi}/${zip}.zip`,
      preview: `${TAP_HOST}preview/ca_customize_sfxthumb_${name}.png` }))),
  ],
  swipes: SWIPES.map((s) => ({ ...s, zip: `catalogue/swipes/${s.name}.zip`, preview: `catalogue/swipes/preview/${s.name}.png` })),
  backgrounds: BACKGROUNDS.map((b) => ({ ...b, image: `catalogue/backgrounds/${b.name}.png`,
    preview: `catalogue/backgrounds/preview/${b.name}.png` })),
  pictures: [
    ...THEMES.map((t) => ({ file: `catalogue/banners/${t.name}.png`, colour: t.colours.background })),
    { file: 'catalogue/slave/tealblock.png', colour: '#00796b' },
    { file: 'catalogue/editor_choice.png', colour: '#8d6e63' },
    ...DPIS.flatMap((dpi) => ['music', 'vampire'].map((b, i) => ({ file: `${THEMES_HOST}banner/${dpi}/${b}.jpg`,
      colour: ['#1565c0', '#b71c1c'][i] }))),
    ...['swipeFBinvite', 'emojiFBinvite', 'facebookInvite', 'India2Global'].map((p) => ({ file: `cdn.example/AD/${p}.jpg`,
      colour: '#3949ab' })),
  ],
  languages: LANGUAGES.map((l) => ({ ...l, zip: DICTIONARY_HOST + l.zipName })),
  emojiPacks: CODE_EMOJI_PACKS.map((name, i) => ({ zip: `cdn.keyboard-app.example/emoji/${name}.zip`,
    colour: ['#fbc02d', '#43a047', '#fb8c00', '#1e88e5'][i] })),
};

// Rows of each class, with the columns the app reads and the ones its queries filter on.
function rows(base, sizeOf) {
  const url = (rel) => base + rel;
  const common = (i, price) => ({ availableVersion: 0, sortCode: i + 1, diamondPrice: price, available: true });
  const theme = files.themes.slice(0, THEMES.length);
  const tap = files.tapFxs.slice(0, TAP_FXS.length);
  return {
    android_theme: theme.flatMap((t, i) => DPIS.map((dpi) => ({ ...common(i, t.price), deviceType: 'iphone', dpi,
      themeName: t.name, displayName: t.displayName, packageUrl: url(t.zip), previewUrl: url(t.preview),
      thumbnailPreviewUrl: url(t.thumbnail), extraInfo: JSON.stringify(t.extraInfo),
      packageSize: (sizeOf(t.zip) / 1024).toFixed(1) + 'KB' }))),
    android_banner: THEMES.map((t, i) => ({ availableVersion: 0, sortCode: i + 1, deviceType: 'iphone', dpi: 'alldpi',
      name: t.name, previewUrl: url(`catalogue/banners/${t.name}.png`), available: true,
      // A banner that unlocks its theme once the partner app it names is installed.
      extraInfo: t.installToUnlock ? JSON.stringify({ installUrl: url(`download/${t.installToUnlock}`),
        packageName: t.installToUnlock }) : '' })),
    android_background: files.backgrounds.map((b, i) => ({ ...common(i, b.price), deviceType: 'iphone', name: b.name,
      displayName: b.displayName, bkImage: url(b.image), previewImage: url(b.preview) })),
    android_font: files.fonts.slice(0, FONTS.length).map((f, i) => ({ ...common(i, f.price), deviceType: 'iphone',
      fontName: f.name, displayName: f.displayName, previewUrl: url(f.preview), downloadUrl: url(f.file) })),
    android_sound: files.sounds.map((s, i) => ({ ...common(i, s.price), soundName: s.name, displayName: s.displayName,
      downloadUrl: url(s.zip) })),
    android_tap_fx: tap.flatMap((x, i) => DPIS.map((dpi) => ({ ...common(i, x.price), deviceType: 'iphone', dpi,
      tapFxName: x.name, displayName: x.displayName, packageUrl: url(x.zip), previewUrl: url(x.preview),
      extraInfo: JSON.stringify({ overlayImageUrl: url(x.overlay) }) }))),
    android_swipe: files.swipes.map((s, i) => ({ ...common(i, s.price), swipeName: s.name, displayName: s.displayName,
      packageUrl: url(s.zip), previewUrl: url(s.preview), changeableProperty: ['color', 'alpha', 'distance'] })),
    android_emojiart: EMOJI_ARTS.map(([Category, Emoji, Height], i) => ({ Category, Emoji, Height, sortCode: 1000 + i })),
    android_task: TASKS.map((type, i) => ({ type, dpi: 'alldpi', availableVersion: 0, sortCode: i + 1 })),
    android_slave: [{ image_url: url('catalogue/slave/tealblock.png'), packageName: 'com.example.fancykey.theme.tealblock',
      redirect_url: url('download/tealblock') }],
  };
}

// The ParseConfig keys ParseManager and MainScreenController read, at the code's own defaults,
// except the server settings (this machine's), the free-resources switch (off: nothing unlocked),
// share-to-unlock (on for every locked theme, type 2; the code's 0 leaves it off) and the themes
// whose banners offer an offer wall's app to unlock them (the code's [] offers none).
function config(settings, base) {
  return {
    parse_applicationId: settings.appId, parse_server: settings.serverUrl,
    androidAllResourceFree_korean: false,
    androidShareToEarnDiamondEnable: true, androidShareToEarnDiamondCount: 10, androidShareToEarnDiamondCountLimit: 100,
    androidCustomizeThemesCountLimit: 3, androidRate5StarsUnlockCTLimitEnable: false, androidShowIntegralWallEnable: false,
    androidRateRewardAmount: 30, androidShowRateDialogPeriod: 10, androidCheckInToEarnDiamondCount: 3,
    androidRegisterGiveDiamonds: 35, androidParseRefreshPeriod: 7200000, androidTutorialRewardDiamond: 10,
    androidSuperSonicVideoRewardDiamond: 8, androidGuideVideoRewardDiamond: 15, androidGuideVideoPredictionRewardDiamond: 15,
    androidFacebookInviteRewardDiamond: 30, minCheckInDiamonds: 5, maxCheckInDiamonds: 10, makeUpCheckInDiamonds: 10,
    taskFollowFaceBookDiamonds: 20, taskFollowInstagramDiamonds: 20, taskFollowTwitterDiamonds: 20, androidTaskAdEnable: true,
    androidKeyShowOff1: false, androidLowDeviceCoreNum: 1, androidLowDeviceMaxCpuFreq: 0.8, androidLowDeviceTotalMemory: 500,
    androidLogEventFlurry: true, androidLogEventFacebook: true, androidLogEventAppsFlyer: true,
    androidUnlockToShareMaxCount: 2, androidShareToUnlockType: 2, androidEditorChoice: false,
    androidEditorChoiceJson: JSON.stringify({ pkg: 'com.example.fanyckey', url: base + 'catalogue/editor_choice.png',
      desc: 'FancyKey Keyboard is a free, customized keyboard for Android.' }),
    androidIapDiamondsNewArray: [100, 550, 1350], androidIapPriceNewArray: ['0.99', '3.99', '6.99'],
    androidPriceOffArray: [0, 30, 50],
    languageVersionString: JSON.stringify({ data: LANGUAGES.map((l) => ({ shortName: l.shortName, version: l.version })) }),
    androidHotShareVideoUrl: base + 'video/hot_share.mp4', androidGuideVideoUrl: base + 'video/guide.mp4',
    androidGuidePredictionVideoUrl: base + 'video/guide_prediction.mp4',
    nativeAdInThemeView_korean: true, emojiViewAdEnable: true, appwallEnable: true, taskBannerAdEnable: true,
    emojiAdmodEnable: false, emojiArtViewAdEnable: false, useSlave: false, androidBannerADThemeList: '["tealblock"]',
    androidShowBarAd: false, androidShowEmojiAd: true,
    chestConfig: JSON.stringify({ enable: true, chestSpace: 86400000, goldMax: 50, goldBase: 10, swipePercent: 10,
      themePercent: 10, fontPercent: 500, bgPercent: 100, audioPercent: 200, tapFxPercent: 50, discountPercent: 50,
      discountTheme: 50, discountFont: 50, discountBg: 50, discountSwipe: 50, discountAudio: 50, discountTapFx: 50,
      discountIap: 50, discountDur: 7, maxNumberDiscount: 85, maxReduceCount: 6, watchRecudeTime: 3600000 }),
    minRequiredVersionNew_indic: 0,
    androidUpdateVersionMessage: 'There is a new version available. You need to upgrade before proceeding.',
  };
}

module.exports = { DPIS, files, rows, config };
