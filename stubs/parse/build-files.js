// Builds the files the Parse backend serves (stubs/parse), into the folder given as argument:
// the catalogue's theme, font, sound, tap effect, swipe, background and language files, and the
// files (emoji packs among them) of the hosts the app's code names (see src/main/res/values/backend.xml). Art is
// placeholders, one solid shape each; the formats are the app's own (ThemeManager, TrailConfig,
// EffectsManager, the tap effect and language unzipping).
'use strict';
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const catalogue = require('./catalogue');

const SRC = path.join(__dirname, 'files');
const FONT_SOURCE = '/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf';

const CRC_TABLE = Array.from({ length: 256 }, (_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c >>> 0;
});
function crc32(buf) {
  let c = 0xffffffff;
  for (const b of buf) c = CRC_TABLE[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}

// An RGBA PNG of w x h filled with one colour ('#rrggbb' or '#aarrggbb'), and for a nine-patch
// the 1px black marker border that NinePatchBitmapUtils reads.
function png(w, h, colour, ninePatch) {
  const hex = colour.replace('#', '');
  const argb = hex.length === 6 ? 'ff' + hex : hex;
  const px = [1, 2, 3, 0].map((i) => parseInt(argb.substr(i * 2, 2), 16));
  const raw = Buffer.alloc((w * 4 + 1) * h);
  for (let y = 0; y < h; y++) {
    for (let x = 0; x < w; x++) {
      const o = y * (w * 4 + 1) + 1 + x * 4;
      let p = px;
      if (ninePatch) {
        const edgeX = x === 0 || x === w - 1, edgeY = y === 0 || y === h - 1;
        const mid = (v, n) => v > n / 3 && v < (2 * n) / 3;
        p = edgeX || edgeY ? [0, 0, 0, 0] : px;
        if ((edgeY && !edgeX && mid(x, w)) || (edgeX && !edgeY && mid(y, h))) p = [0, 0, 0, 255];
      }
      raw.set(p, o);
    }
  }
  const chunk = (type, data) => {
    const len = Buffer.alloc(4);
    len.writeUInt32BE(data.length);
    const td = Buffer.concat([Buffer.from(type), data]);
    const crc = Buffer.alloc(4);
    crc.writeUInt32BE(crc32(td));
    return Buffer.concat([len, td, crc]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0);
  ihdr.writeUInt32BE(h, 4);
  ihdr.set([8, 6, 0, 0, 0], 8);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

// A zip of [name, data] entries (names ending in '/' are folders), deflated, sizes in the local
// headers, as ZipInputStream and ZipFile read it.
function zip(entries) {
  const locals = [], centrals = [];
  let offset = 0;
  for (const [name, content] of entries) {
    const data = Buffer.isBuffer(content) ? content : Buffer.from(content || '');
    const packed = data.length ? zlib.deflateRawSync(data) : data;
    const nameBuf = Buffer.from(name);
    const head = Buffer.alloc(30);
    head.writeUInt32LE(0x04034b50, 0);
    head.writeUInt16LE(20, 4);
    head.writeUInt16LE(data.length ? 8 : 0, 8);
    head.writeUInt16LE(0x21, 12);
    head.writeUInt32LE(crc32(data), 14);
    head.writeUInt32LE(packed.length, 18);
    head.writeUInt32LE(data.length, 22);
    head.writeUInt16LE(nameBuf.length, 26);
    const central = Buffer.alloc(46);
    central.writeUInt32LE(0x02014b50, 0);
    central.writeUInt16LE(20, 4);
    central.writeUInt16LE(20, 6);
    head.copy(central, 8, 6, 30);
    central.writeUInt32LE(offset, 42);
    locals.push(head, nameBuf, packed);
    centrals.push(central, nameBuf);
    offset += head.length + nameBuf.length + packed.length;
  }
  const dir = Buffer.concat(centrals);
  const end = Buffer.alloc(22);
  end.writeUInt32LE(0x06054b50, 0);
  end.writeUInt16LE(entries.length, 8);
  end.writeUInt16LE(entries.length, 10);
  end.writeUInt32LE(dir.length, 12);
  end.writeUInt32LE(offset, 16);
  return Buffer.concat([...locals, dir, end]);
}

// java.util.Properties XML, as ThemeManager reads it with loadFromXML.
function plist(props) {
  const esc = (s) => String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
  return '<?xml version="1.0" encoding="UTF-8" standalone="no"?>\n'
    + '<!DOCTYPE properties SYSTEM "http://java.sun.com/dtd/properties.dtd">\n<properties>\n'
    + Object.entries(props).map(([k, v]) => `<entry key="${esc(k)}">${esc(v)}</entry>\n`).join('')
    + '</properties>\n';
}

const KEY_LETTERS = 'abcdefghijklmnopqrstuvwxyz'.split('');
const TEXT_COLOUR_KEYS = ['Text_Color_Key', 'Long_Pressed_Unselected_Text_Color_Key', 'Fonts_Text_Color_Key',
  'Setting_Text_Color_Key', 'Predict_AutoCorrection_Color_Key', 'Predict_Text_Color_Key',
  'SegmentControl_Text_Color_Key', 'Header_Title_Color_Key', 'Emoji_Return_Text_Color_Key',
  'EmojiArt_Text_Color_Key', 'Emoji_Text_Color_Key', 'EmojiArt_Type_Cell_Color_Key'];
const PRESSED_COLOUR_KEYS = ['Text_Pressed_Color_Key', 'Emoji_Return_Text_Pressed_Color_Key',
  'EmojiArt_Type_Cell_Pressed_Color_Key', 'Long_Pressed_Selected_Color_Key', 'Setting_Switch_On_Color_Key',
  'SegmentControl_Indicator_Color_Key'];

// A theme zip as InstallThemeTask unzips it into files/theme: android_{portrait,landscape}_<name>/
// each with its .plist (drawable keys name files in the same folder), the .json that marks it
// downloaded, and the placeholder images; plus sound/ when its extraInfo names a sound.
function themeZip(theme) {
  const c = theme.colours;
  const images = {
    'bg.png': png(36, 24, c.background), 'key.png': png(12, 12, c.key), 'key_pressed.png': png(12, 12, c.pressed),
    'function.png': png(12, 12, c.function), 'function_pressed.png': png(12, 12, c.pressed),
    'menu.png': png(12, 12, c.menu), 'menu_selected.png': png(12, 12, c.pressed), 'hint.png': png(14, 14, c.key, true),
  };
  const drawables = { kb_bg: 'bg.png', menu_bg: 'menu.png', pb_bg: 'menu.png', kb_hint: 'hint.png',
    menu_indicator: 'menu_selected.png', fs_selected: 'menu_selected.png', ekb_tab_bg: 'menu.png',
    ekb_tab_tag: 'menu.png', ekb_tab_tag_selected: 'menu_selected.png',
    ekb_btn_function15: 'function.png', ekb_btn_function15_pressed: 'function_pressed.png' };
  const keyed = (base, normal, pressed) => { drawables[base] = normal; drawables[base + '_pressed'] = pressed; };
  for (const k of ['kb_btn_common10', 'kb_btn_common15', 'kb_btn_common20', 'kb_btn_num10', 'kb_btn_num20', 'kb_btn_space20',
    ...KEY_LETTERS.map((l) => 'kb_btn_common10_' + l)]) keyed(k, 'key.png', 'key_pressed.png');
  for (const k of ['kb_btn_function15', 'kb_btn_function20', 'kb_btnimage_backspace', 'kb_btnimage_capslock',
    'kb_btnimage_delete', 'kb_btnimage_enter', 'kb_btnimage_search', 'kb_btnimage_space', 'pb_btn_overflow',
    'pb_btn_overflowinverse']) keyed(k, 'function.png', 'function_pressed.png');
  drawables.kb_btnimage_capslocktap = 'function_pressed.png';
  for (const m of ['emoji', 'emojiart', 'fontstyle', 'kbdown', 'keyboard', 'settings']) {
    drawables['menu_btn_' + m] = 'menu.png';
    drawables['menu_btn_' + m + '_selected'] = 'menu_selected.png';
  }
  const props = { ...drawables, text_size: '18', resize_type: '0', font_type: '0', font_family: '', font_style: '0',
    font_file: '', font_offset_x: '0', font_offset_y: '0', font_pressed_offset: '0', kb_btn_cornor_radius: '4',
    long_pressed_selected_key_width: '0', long_pressed_selected_key_height: '0', long_pressed_selected_key_radius: '0',
    is_support_various_char_key: 'false', kb_btn_capslock_background_transparent: 'false',
    kb_btn_delete_background_transparent: 'false', EmojiArt_Background_Color_Key: '#33ffffff',
    SegmentControl_Bg_Color_Key: '#7f' + c.menu.slice(1), Setting_Switch_Off_Color_Key: c.menu };
  for (const k of TEXT_COLOUR_KEYS) props[k] = c.text;
  for (const k of PRESSED_COLOUR_KEYS) props[k] = c.textPressed;
  const style = JSON.stringify({ buttonIndex: 0, shapeIndex: 0, buttonTopInset: 0, buttonLeftInset: 0,
    buttonBottomInset: 0, buttonRightInset: 0, menuColor: parseInt(c.menu.slice(1), 16) | 0xff000000 });
  const entries = [];
  for (const o of ['portrait', 'landscape']) {
    const dir = `android_${o}_${theme.name}/`;
    entries.push([dir, null], [dir + `android_${o}_${theme.name}.plist`, plist(props)],
      [dir + `android_${o}_${theme.name}.json`, style]);
    for (const [file, data] of Object.entries(images)) entries.push([dir + file, data]);
  }
  if (theme.extraInfo.soundName) entries.push(['sound/', null], ...soundEntries(theme.extraInfo.soundName, 'sound/'));
  return zip(entries);
}

// EffectsManager's key sounds: <name>_a.ogg .. <name>_d.ogg.
function soundEntries(name, dir = '') {
  const ogg = fs.readFileSync(path.join(SRC, 'click.ogg'));
  return ['a', 'b', 'c', 'd'].map((s) => [`${dir}${name}_${s}.ogg`, ogg]);
}

// A tap effect as TapEffectListener loads it from the tap effect folder: <name>.p and its image.
function tapFxZip(name, colour) {
  const effect = fs.readFileSync(path.join(SRC, 'tap.p'), 'utf8').replace(/^NAME$/m, name).replace(/^NAME\.png$/m, name + '.png');
  return zip([[name + '.p', effect], [name + '.png', png(16, 16, colour)]]);
}

// A swipe trail as TrailConfig reads it (the layout its writeConfig writes): a coloured round line.
function swipeZip(name, colour) {
  const trail = ['config file format', '-- duration --', 'duration : 600', '-- alpha transform --', 'enable : true',
    'from : 255.0', 'to : 0.0', '-- color transform --', 'enable : true', 'count : 1', 'timeline0 : 0.0',
    'color0 : ' + colour.replace('#', ''), '-- width transform --', 'enable : true', 'from : 4.0', 'to : 0.0',
    '-- rotation transform --', 'enable : false', 'default : 0.0', '-- sampler --', 'type : SMOOTH_TOUCH_DOT',
    '-- mode --', 'type : ROUND_LINE', '-- header and footer --', 'enable : false', '-- texture --', 'enable : false',
    '-- fade --', 'duration : 1000'].join('\n');
  return zip([[name + '.txt', trail]]);
}

// An emoji pack as SettingsFragment unzips it into files/<style folder>/ and EmojiView draws it:
// emoji_<code points in hex>.png for each emoji of the app's category lists (res/raw/category*).
function emojiZip(colour) {
  const raw = path.join(__dirname, '..', '..', 'src', 'main', 'res', 'raw');
  const names = new Set();
  for (const file of fs.readdirSync(raw).filter((f) => f.startsWith('category'))) {
    for (const line of fs.readFileSync(path.join(raw, file), 'utf8').split('\n')) {
      for (const emoji of line.split('%').slice(1)) {
        names.add('emoji_' + [...emoji.trim()].map((c) => c.codePointAt(0).toString(16)).join('_') + '.png');
      }
    }
  }
  return zip([...names].map((name) => [name, png(16, 16, colour)]));
}

function build(outDir) {
  const put = (rel, data) => {
    const file = path.join(outDir, rel);
    fs.mkdirSync(path.dirname(file), { recursive: true });
    fs.writeFileSync(file, data);
  };
  const font = fs.readFileSync(FONT_SOURCE);
  const cat = catalogue.files;
  for (const t of cat.themes) {
    put(t.zip, themeZip(t));
    put(t.thumbnail, png(24, 16, t.colours.key));
    put(t.preview, png(36, 24, t.colours.background));
  }
  for (const f of cat.fonts) {
    put(f.file, font);
    put(f.preview, png(24, 16, '#3d5afe'));
  }
  for (const s of cat.sounds) put(s.zip, zip(soundEntries(s.name)));
  for (const x of cat.tapFxs) {
    put(x.zip, tapFxZip(x.name, x.colour));
    put(x.preview, png(16, 16, x.colour));
    if (x.overlay) put(x.overlay, png(16, 16, x.colour));
  }
  for (const s of cat.swipes) {
    put(s.zip, swipeZip(s.name, s.colour));
    put(s.preview, png(24, 8, s.colour));
  }
  for (const b of cat.backgrounds) {
    // A wallpaper the customiser's crop (whole screens, widened by the spare) stays inside on the
    // screens the project runs: 320x470, 480x800, 720x1280, 1080x1920.
    put(b.image, png(1300, 2300, b.colour));
    put(b.preview, png(18, 12, b.colour));
  }
  for (const p of cat.pictures) put(p.file, png(24, 16, p.colour));
  for (const l of cat.languages) put(l.zip, fs.readFileSync(path.join(__dirname, '..', 'files', 'dictionary', l.zipName)));
  for (const e of cat.emojiPacks) put(e.zip, emojiZip(e.colour));
}

module.exports = { build, png, zip };

if (require.main === module) build(process.argv[2]);
