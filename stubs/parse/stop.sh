#!/usr/bin/env bash
# Stops the app's Parse backend that stubs/parse/start.sh started: parse-server, then PostgreSQL,
# and removes their state (target/parse and PostgreSQL's folder).
set -uo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
STATE="$(cd "$HERE/../.." && pwd)/target/parse"

if [ -f "$STATE/server.pid" ]; then
  pid="$(cat "$STATE/server.pid")"
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -9 "$pid" 2>/dev/null
  fi
fi
if [ -f "$STATE/pgdir" ]; then
  PGDIR="$(cat "$STATE/pgdir")"
  PGBIN=/usr/lib/postgresql/15/bin
  [ -x "$PGBIN/pg_ctl" ] || PGBIN="$(dirname "$(command -v pg_ctl || echo /nonexistent/pg_ctl)")"
  if [ -f "$PGDIR/data/postmaster.pid" ]; then
    owner="$(stat -c %U "$PGDIR/data")"
    if [ "$(id -u)" = 0 ] && [ "$owner" != root ]; then
      runuser -u "$owner" -- "$PGBIN/pg_ctl" -D "$PGDIR/data" -m fast -w stop >/dev/null
    else
      "$PGBIN/pg_ctl" -D "$PGDIR/data" -m fast -w stop >/dev/null
    fi
  fi
  case "$PGDIR" in "$STATE"/*|*/fancykey-parse-pg.*) rm -rf "$PGDIR";; esac
fi
rm -rf "$STATE"
exit 0
