#!/usr/bin/env bash
# Stop the LinkedIn stand-in started by start.sh (by its pid file). Safe to run twice; keeps the keystore.
set -u
DIR=/tmp/linkedin-standin
if [ -f "$DIR/standin.pid" ]; then
  pid=$(cat "$DIR/standin.pid")
  grep -qs StandIn.java "/proc/$pid/cmdline" && kill "$pid" && for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
  grep -qs StandIn.java "/proc/$pid/cmdline" && kill -9 "$pid"
  rm -f "$DIR/standin.pid"
fi
exit 0
