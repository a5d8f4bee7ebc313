#!/usr/bin/env bash
# Starts the app's Parse backend on this machine (stubs/parse): PostgreSQL 15 on a free loopback
# port in a folder of its own, parse-server with the cloud code and the seed files on the port of
# src/main/res/values/backend.xml, then seeds it with the master key. Its state lives in
# target/parse (and, when run as root, PostgreSQL's data in a temp folder owned by the postgres
# user, since PostgreSQL refuses root). stop.sh ends it; start after stop starts afresh.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(cd "$HERE/../.." && pwd)"
STATE="$ROOT/target/parse"
SETTINGS="$ROOT/src/main/res/values/backend.xml"

setting() { sed -n "s:.*<string name=\"$1\"[^>]*>\(.*\)</string>.*:\1:p" "$SETTINGS"; }
APP_ID="$(setting parse_application_id)"
CLIENT_KEY="$(setting parse_client_key)"
SERVER_URL="$(setting parse_server_url)"
FILES_URL="$(setting parse_files_base_url)"
PORT="$(echo "$SERVER_URL" | sed -n 's#^http://127\.0\.0\.1:\([0-9]*\)/.*#\1#p')"
[ -n "$APP_ID" ] && [ -n "$CLIENT_KEY" ] && [ -n "$PORT" ] && [ -n "$FILES_URL" ] \
  || { echo "parse: settings missing in $SETTINGS" >&2; exit 1; }

PGBIN=/usr/lib/postgresql/15/bin
[ -x "$PGBIN/initdb" ] || PGBIN="$(dirname "$(command -v initdb || echo /nonexistent/initdb)")"
[ -x "$PGBIN/initdb" ] || { echo "parse: PostgreSQL 15 not found (apt-get install postgresql)" >&2; exit 1; }

if [ -f "$STATE/server.pid" ] || [ -f "$STATE/pgdir" ]; then "$HERE/stop.sh"; fi

if [ ! -d "$HERE/node_modules/parse-server" ]; then
  (cd "$HERE" && npm ci --no-audit --no-fund --loglevel=error)
fi

mkdir -p "$STATE"
node "$HERE/build-files.js" "$STATE/files"

# PostgreSQL: as root, run it as an unprivileged user in a temp folder that user owns.
if [ "$(id -u)" = 0 ]; then
  PGUSER_OS=postgres
  id "$PGUSER_OS" >/dev/null 2>&1 || PGUSER_OS=nobody
  PGDIR="$(mktemp -d "${TMPDIR:-/tmp}/fancykey-parse-pg.XXXXXX")"
  chown "$PGUSER_OS" "$PGDIR"
  as_pg() { runuser -u "$PGUSER_OS" -- "$@"; }
else
  PGDIR="$STATE/pg"
  mkdir -p "$PGDIR"
  as_pg() { "$@"; }
fi
echo "$PGDIR" > "$STATE/pgdir"
PGPORT="$(node -e "const s=require('net').createServer().listen(0,'127.0.0.1',()=>{console.log(s.address().port);s.close()})")"
as_pg "$PGBIN/initdb" -D "$PGDIR/data" -U parse --auth=trust -E UTF8 --no-locale >"$STATE/initdb.log"
as_pg "$PGBIN/pg_ctl" -D "$PGDIR/data" -l "$PGDIR/postgres.log" -w -t 60 \
  -o "-c listen_addresses=127.0.0.1 -c port=$PGPORT -c unix_socket_directories='$PGDIR'" start >/dev/null
as_pg "$PGBIN/createdb" -h 127.0.0.1 -p "$PGPORT" -U parse parse

MASTER_KEY="$(od -An -tx1 -N16 /dev/urandom | tr -d ' \n')"
(umask 077 && echo "$MASTER_KEY" > "$STATE/master.key")
export PARSE_PORT="$PORT" PARSE_APP_ID="$APP_ID" PARSE_CLIENT_KEY="$CLIENT_KEY" PARSE_MASTER_KEY="$MASTER_KEY" \
  PARSE_SERVER_URL="$SERVER_URL" PARSE_FILES_URL="$FILES_URL" PARSE_FILES_DIR="$STATE/files" \
  PARSE_DATABASE_URI="postgres://parse@127.0.0.1:$PGPORT/parse" PARSE_SERVER_LOGS_FOLDER=null
(cd "$STATE" && exec nohup node "$HERE/server.js" >"$STATE/server.log" 2>&1) &
echo $! > "$STATE/server.pid"

for _ in $(seq 1 120); do
  if node -e "fetch('${SERVER_URL}health').then(r=>process.exit(r.ok?0:1),()=>process.exit(1))"; then
    node "$HERE/seed.js"
    echo "parse: ${SERVER_URL} (app id $APP_ID), files at ${FILES_URL}; stop with stubs/parse/stop.sh"
    exit 0
  fi
  kill -0 "$(cat "$STATE/server.pid")" 2>/dev/null || break
  sleep 0.5
done
echo "parse: the server did not answer; see $STATE/server.log" >&2
cat "$STATE/server.log" >&2
"$HERE/stop.sh"
exit 1
