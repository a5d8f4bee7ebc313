// Seeds the Parse backend (stubs/parse) with the master key: the classes' schemas and who may do
// what with them, the catalogue rows, the redeem codes and the ParseConfig values of catalogue.js.
// start.sh runs it once the server answers.
'use strict';
const fs = require('fs');
const path = require('path');
const catalogue = require('./catalogue');

const SERVER = process.env.PARSE_SERVER_URL.replace(/\/?$/, '/');
const FILES_URL = process.env.PARSE_FILES_URL;
const HEADERS = { 'X-Parse-Application-Id': process.env.PARSE_APP_ID, 'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY,
  'Content-Type': 'application/json' };

async function call(method, route, body) {
  const res = await fetch(SERVER + route, { method, headers: HEADERS, body: body && JSON.stringify(body) });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${JSON.stringify(json)}`);
  return json;
}

const PUBLIC = { '*': true }, NOBODY = {};
const clp = (ops) => Object.fromEntries(['find', 'count', 'get', 'create', 'update', 'delete', 'addField']
  .map((op) => [op, ops.includes(op) ? PUBLIC : NOBODY]));

// Classes the app writes or the cloud code keeps, with their columns.
const S = 'String', N = 'Number', B = 'Boolean';
const WRITTEN = {
  android_order: [clp(['create']), { account: S, androidId: S, type: B, values: N, project: S, rewardType: S, theme: S,
    share: S, redeemCode: S, installationId: S }],
  android_assets: [clp(['find', 'get', 'update']), { account: S, androidId: S, credits: N, background: S, font: S, theme: S,
    sound: S, tapFx: S, swipe: S, shareCount: N, vipType: S, chestBeginTime: N, taskSchedule: S, installationId: S }],
  android_chest: [clp(['find', 'get']), { account: S, androidId: S, isDiscount: B, type: N, diamonds: N, itemId: S,
    itemPreview: S, displayName: S, diamondPrice: N, disStartTime: N, disDuration: N, disNum: N, disUsed: B }],
  android_parse_track: [clp(['create']), { function: S, locale: S, timeConsuming: N, device: S, network: S }],
  android_user_info: [clp(['create']), { Email: S, OsVersion: S, DeviceBrand: S, DeviceMODEL: S, ScreenDensity: S,
    ScreenSize: S, Language: S }],
  android_redeem_code: [clp([]), { code: S, diamonds: N, account: S, redeemCount: N, redeemedBy: S }],
  android_invite: [clp([]), { redeemCode: S, themeName: S, userId: S, installationId: S }],
};

const typeOf = (v) => (Array.isArray(v) ? 'Array' : typeof v === 'number' ? N : typeof v === 'boolean' ? B : S);

async function main() {
  const filesDir = process.env.PARSE_FILES_DIR;
  const rows = catalogue.rows(FILES_URL, (rel) => fs.statSync(path.join(filesDir, rel)).size);
  for (const [className, [classLevelPermissions, fields]] of Object.entries(WRITTEN)) {
    await call('POST', 'schemas/' + className, { className, classLevelPermissions,
      fields: Object.fromEntries(Object.entries(fields).map(([k, type]) => [k, { type }])) });
  }
  for (const [className, list] of Object.entries(rows)) {
    const fields = {};
    for (const row of list) for (const [k, v] of Object.entries(row)) fields[k] = { type: typeOf(v) };
    await call('POST', 'schemas/' + className, { className, fields, classLevelPermissions: clp(['find', 'count', 'get']) });
    await call('POST', 'batch', { requests: list.map((body) => ({ method: 'POST', path: '/parse/classes/' + className, body })) });
  }
  const settings = { appId: process.env.PARSE_APP_ID, serverUrl: process.env.PARSE_SERVER_URL };
  await call('PUT', 'config', { params: catalogue.config(settings, FILES_URL) });
  const count = Object.values(rows).reduce((n, list) => n + list.length, 0);
  console.log(`seeded ${Object.keys(rows).length + Object.keys(WRITTEN).length} classes, ${count} rows, config`);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
