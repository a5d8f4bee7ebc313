// The Parse backend's process (stubs/parse): parse-server mounted on express at /parse with the
// app's cloud code, and the seed files served from the same process at /files. start.sh runs it
// with its settings in the environment.
'use strict';
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const env = (name) => {
  if (!process.env[name]) throw new Error(name + ' is not set');
  return process.env[name];
};

async function main() {
  const port = Number(env('PARSE_PORT'));
  const server = new ParseServer({
    databaseURI: env('PARSE_DATABASE_URI'),
    appId: env('PARSE_APP_ID'),
    clientKey: env('PARSE_CLIENT_KEY'),
    masterKey: env('PARSE_MASTER_KEY'),
    masterKeyIps: ['127.0.0.1', '::1'],
    serverURL: `http://127.0.0.1:${port}/parse`,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    allowClientClassCreation: false,
    enableInsecureAuthAdapters: false,
    logLevel: 'warn',
    logsFolder: null,
    encodeParseObjectInCloudFunction: true,
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.use('/files', express.static(env('PARSE_FILES_DIR'), { fallthrough: false }));
  app.listen(port, '127.0.0.1', () => console.log(`parse-server on http://127.0.0.1:${port}/parse`));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
