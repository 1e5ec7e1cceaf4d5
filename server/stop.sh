#!/usr/bin/env bash
# Stop the app's local backend: Parse Server (by its pid file) and the private PostgreSQL cluster.
# Safe to run twice. Data stays in $PARSE_RUN_DIR (default /tmp/parse-dev).
set -u
RUN=${PARSE_RUN_DIR:-/tmp/parse-dev}
if [ -f "$RUN/parse.pid" ]; then
  pid=$(cat "$RUN/parse.pid")
  grep -qs parse-server "/proc/$pid/cmdline" && kill "$pid" && for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
  grep -qs parse-server "/proc/$pid/cmdline" && kill -9 "$pid"
  rm -f "$RUN/parse.pid"
fi
[ -f "$RUN/pg/postmaster.pid" ] && (cd / && runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D "$RUN/pg" -m fast -w stop >/dev/null)
exit 0
