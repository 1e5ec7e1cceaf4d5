#!/usr/bin/env bash
# Seed the local Parse backend with the app's content it cannot create itself (master key, REST):
# one Settings row whose file columns splash_screen_1080_1920 and bottom_ads point at the placeholder
# PNGs in seed/. Idempotent: does nothing when Settings already has a row. start.sh runs it.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
URL=${PARSE_URL:-http://127.0.0.1:1337/parse}
H=(-H "X-Parse-Application-Id: confapp" -H "X-Parse-Master-Key: master-key")
# Reads one field of a JSON object from stdin (node is there: parse-server runs on it).
field() { node -e 'let s="";process.stdin.on("data",d=>s+=d).on("end",()=>{const v=JSON.parse(s)[process.argv[1]];if(v===undefined)process.exit(1);console.log(v)})' "$1"; }

curl -fs "$URL/health" | grep -q '"ok"' || { echo "seed: Parse Server is not up at $URL (run start.sh)" >&2; exit 1; }

# Not count=1: on PostgreSQL an unfiltered count is the planner's estimate (0 until ANALYZE).
existing=$(curl -fsS "${H[@]}" -G "$URL/classes/Settings" --data-urlencode limit=1 --data-urlencode keys=objectId |
  node -e 'let s="";process.stdin.on("data",d=>s+=d).on("end",()=>{const r=JSON.parse(s).results;console.log(r.length?r[0].objectId:"")})')
if [ -n "$existing" ]; then
  echo "seed: Settings already has a row ($existing); nothing to do"
  exit 0
fi

upload() {  # upload() FILE -> prints the stored Parse file name
  curl -fsS "${H[@]}" -H "Content-Type: image/png" --data-binary "@$HERE/seed/$1" "$URL/files/$1" | field name
}
splash=$(upload splash_screen_1080_1920.png)
ads=$(upload bottom_ads.png)

body=$(printf '{"splash_screen_1080_1920":{"__type":"File","name":"%s"},"bottom_ads":{"__type":"File","name":"%s"},"ACL":{"*":{"read":true}}}' "$splash" "$ads")
id=$(curl -fsS "${H[@]}" -H "Content-Type: application/json" -d "$body" "$URL/classes/Settings" | field objectId)
echo "seed: created Settings $id (splash_screen_1080_1920=$splash, bottom_ads=$ads)"
