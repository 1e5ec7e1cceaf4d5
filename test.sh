#!/usr/bin/env bash
# The README's test command: starts the backend (seeded) and the LinkedIn stand-in when they are not
# running, then builds the app and runs its tests under Robolectric. Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")"
bash server/start.sh
bash stubs/linkedin/start.sh
mvn -B test "$@"
