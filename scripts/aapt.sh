#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into
# target/classes, their resources into one aapt run with the app's own. Writes R for the app and
# for every library package (target/generated-sources/r) and the resource table that Robolectric
# reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=(com.mivevo com.quadanex.map)
for aar in "$t"/aars/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# androidx.activity.result from activity 1.2.4, beside the pinned activity 1.1.0: PictureSelector's
# forResult overloads name it, so javac needs it (ActivityMenu); nothing of it runs.
api="$t/aars-api/androidx.activity.activity.aar"
if [ -f "$api" ] && [ ! -d "$t/classes/androidx/activity/result" ]; then
  unzip -p "$api" classes.jar > "$t/aars-api/activity.jar"
  unzip -qo "$t/aars-api/activity.jar" 'androidx/activity/result/*' -d "$t/classes"
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$t/resources.ap_"
