#!/usr/bin/env bash
# Start the LinkedIn stand-in (StandIn.java) on 127.0.0.1:443 in the background. Idempotent; run as root.
# Makes /tmp/linkedin-standin/ with keystore.p12 (the server's key; the app's JVM trusts the same file,
# storepass "standin"), cert.pem (its certificate, for curl --cacert), standin.pid and standin.log.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
DIR=/tmp/linkedin-standin
KS=$DIR/keystore.p12
PASS=standin

mkdir -p "$DIR"
[ -f "$KS" ] || keytool -genkeypair -alias li -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=www.linkedin.com -ext SAN=dns:www.linkedin.com,dns:api.linkedin.com \
  -keystore "$KS" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" 2>/dev/null
[ "$DIR/cert.pem" -nt "$KS" ] || keytool -exportcert -rfc -alias li -keystore "$KS" -storetype PKCS12 \
  -storepass "$PASS" -file "$DIR/cert.pem" 2>/dev/null

up() { [ -f "$DIR/standin.pid" ] && grep -qs StandIn.java "/proc/$(cat "$DIR/standin.pid")/cmdline"; }
if ! up; then
  (cd "$DIR" && exec java -Djava.awt.headless=true "$HERE/StandIn.java" "$HERE/members.properties" "$KS" "$PASS" \
     >"$DIR/standin.log" 2>&1 </dev/null) &
  echo $! >"$DIR/standin.pid"
fi
for _ in $(seq 120); do
  code=$(curl -s -o /dev/null -w '%{http_code}' --resolve www.linkedin.com:443:127.0.0.1 --cacert "$DIR/cert.pem" \
         https://www.linkedin.com/standin/picture.png || true)
  [ "$code" = 200 ] && { echo "linkedin stand-in ready"; exit 0; }
  up || break
  sleep 0.5
done
echo "linkedin stand-in failed to start; see $DIR/standin.log" >&2; tail -20 "$DIR/standin.log" >&2; exit 1
