#!/bin/bash
# Start the program: the stand-in backend on 127.0.0.1, the app's base URL pointed at it, and the app's launcher
# under Robolectric (its host here). Prints each screen the app shows, with its text. Builds first unless --no-build.
#   scripts/run-app.sh [--no-build]                          a new user: splash, then the sign-in screen
#   scripts/run-app.sh [--no-build] --signed-in PHONE PASS   a kept phone-and-password sign-in: splash, then the main tabs
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
if [ "${1:-}" = "--no-build" ]; then shift; else mvn -B -q test -DskipTests; fi
props=()
if [ "${1:-}" = "--signed-in" ]; then props=(-Dhost.phone="$2" -Dhost.password="$3"); fi
cp="$root/app/target/test-classes:$root/app/target/classes:$(cat "$root/app/target/test-classpath.txt")"
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote "${props[@]}" -cp "$cp" com.evmedor.raha.host.AppHost
