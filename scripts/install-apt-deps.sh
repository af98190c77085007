#!/usr/bin/env bash
# Debian packages the Maven build needs: aapt (v1), framework-res.apk (API 29), unzip (speed only).
set -euo pipefail
if [ -x /usr/bin/aapt ] && [ -f /usr/share/android-framework-res/framework-res.apk ] && command -v unzip >/dev/null; then
  echo "aapt, framework-res.apk and unzip already installed"; exit 0
fi
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update
DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y --no-install-recommends aapt android-framework-res unzip
