#!/usr/bin/env bash
# The README's start command: backend up and seeded, LinkedIn stand-in up, then the app launched under
# Robolectric as Android launches it (TKRCD, then the manifest's launcher), run past the splash; prints
# the screen it reached and saves target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
bash server/start.sh
bash stubs/linkedin/start.sh
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false | grep -oE '(Reached [A-Za-z]+:.*\]|Saved [^ ]*\.png)'
