#!/usr/bin/env bash
# Start the app's local backend: a private PostgreSQL 15 cluster + Parse Server, both on 127.0.0.1,
# then seed it (seed.sh). Idempotent; run as root. Leaves the backend up and seeded.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${PARSE_RUN_DIR:-/tmp/parse-dev}   # pg data, logs, pids, uploaded files; must be reachable by user postgres
PGPORT=54329                           # must match databaseURI in parse-config.json
PGBIN=/usr/lib/postgresql/15/bin
pg() { (cd / && runuser -u postgres -- "$@"); }

[ -x $PGBIN/initdb ] || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null; }
[ -d "$HERE/node_modules/parse-server" ] || (cd "$HERE" && npm ci --no-audit --no-fund)

mkdir -p "$RUN"; install -d -o postgres -g postgres -m 700 "$RUN/pg"
[ -f "$RUN/pg/PG_VERSION" ] || pg $PGBIN/initdb -D "$RUN/pg" -U postgres -A trust -E UTF8 --no-instructions >/dev/null
pg $PGBIN/pg_ctl -D "$RUN/pg" status >/dev/null ||
  pg $PGBIN/pg_ctl -D "$RUN/pg" -l "$RUN/pg/server.log" -w -t 60 start \
     -o "-p $PGPORT -c listen_addresses=127.0.0.1 -c unix_socket_directories=''" >/dev/null
q() { psql -h 127.0.0.1 -p $PGPORT -U postgres -qtAc "$1"; }
[ "$(q "select 1 from pg_roles where rolname='parse'")" = 1 ] || q "create role parse login password 'parse'"
[ "$(q "select 1 from pg_database where datname='parse'")" = 1 ] || q "create database parse owner parse"

up() { [ -f "$RUN/parse.pid" ] && grep -qs parse-server "/proc/$(cat "$RUN/parse.pid")/cmdline"; }
if ! up; then
  (cd "$RUN" && exec node "$HERE/node_modules/parse-server/bin/parse-server" "$HERE/parse-config.json" \
     >"$RUN/parse.log" 2>&1 </dev/null) &
  echo $! >"$RUN/parse.pid"
fi
ready=
for _ in $(seq 120); do   # /parse/health: 503 {"status":"starting"} -> 200 {"status":"ok"}
  curl -fs http://127.0.0.1:1337/parse/health | grep -q '"ok"' && { ready=1; break; }
  up || break
  sleep 0.5
done
if [ -z "$ready" ]; then
  echo "parse-server failed to start; see $RUN/parse.log" >&2; tail -20 "$RUN/parse.log" >&2; exit 1
fi
echo "parse-server ready"
"$HERE/seed.sh"
