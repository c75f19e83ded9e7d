#!/bin/bash
# Start the program: the stand-in backend on 127.0.0.1, the app's base URL pointed at it, and the app's launcher
# under Robolectric (its host here). Prints each screen the app shows, with its text. Builds first unless --no-build.
#   scripts/run-app.sh [--no-build]                          a new user: splash, then the sign-in screen
#   scripts/run-app.sh [--no-build] --signed-in PHONE PASS   a kept phone-and-password sign-in: splash, then the main tabs
# Options, in any order after --no-build:
#   --draw DIR    also writes each screen it prints as a PNG into DIR (Robolectric's NATIVE graphics, x86 only)
#   --tap ID,...  once no screen opens another, taps the first view of each id in turn, as a user would, and
#                 prints what follows; ID=TEXT types TEXT into that field instead. With --signed-in, --tap room_tile
#                 enters the home tab's first room; without, --tap btnOk,toPhoneNumLoginCL,phoneNumET=500000001,nextTV
#                 accepts the privacy terms and signs in by phone up to the password screen
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
if [ "${1:-}" = "--no-build" ]; then shift; else mvn -B -q test -DskipTests; fi
props=()
while [ $# -gt 0 ]; do
  case "$1" in
    --signed-in) props+=(-Dhost.phone="$2" -Dhost.password="$3"); shift 3 ;;
    --draw) mkdir -p "$2"; props+=(-Dhost.draw="$(cd "$2" && pwd)" -Drobolectric.graphicsMode=NATIVE); shift 2 ;;
    --tap) props+=(-Dhost.tap="$2"); shift 2 ;;
    *) echo "unknown option: $1" >&2; exit 2 ;;
  esac
done
cp="$root/app/target/test-classes:$root/app/target/classes:$(cat "$root/app/target/test-classpath.txt")"
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote "${props[@]}" -cp "$cp" com.evmedor.raha.host.AppHost
