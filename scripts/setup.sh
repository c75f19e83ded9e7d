#!/bin/bash
# Machine prerequisites that Maven cannot bring: Debian's aapt (10.0.0) and the API 29 framework-res.apk.
# Idempotent; run as root (as .ci/run does). Java 17, Maven and python3 are on the machine already.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
command -v python3 >/dev/null || { apt-get update -q; apt-get install -y -q python3; }
aapt version
