#!/usr/bin/env bash
# The Android part of the build that Maven lacks (called by the pom at generate-sources, with the target dir):
# puts each unpacked AAR's classes on the class path, has Debian's aapt merge the app's and the AARs'
# resources into R classes and resources.ap_, and points Robolectric at the result.
set -euo pipefail
T=$(cd "$1" && pwd)
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

# AARs, as copied by the pom
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done

# AAR classes (support-compat 28 serves only swipy's old imports: its classes, not its resources)
for a in "$T"/aars/*/; do
  for j in "$a"classes.jar "$a"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
done

# AAR resources, fixed for aapt v1
rm -rf "$T/aar-res" "$T/idres" && mkdir -p "$T/aar-res"
pkgs=com.garnetec.core
for a in "$T"/aars/*/; do
  n=$(basename "$a")
  case "$n" in support-compat-*) continue ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  [ -d "$a/res" ] && mkdir -p "$T/aar-res/$n" && cp -r "$a/res" "$T/aar-res/$n/"
done
python3 "$B/build/aapt_fixres.py" "$T/aar-res" "$T/idres"
res=(-S "$B/src/main/res" -S "$T/idres")
for r in "$T"/aar-res/*/res; do res+=(-S "$r"); done
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" "${res[@]}" -A "$B/src/main/assets" \
  -I "$FW" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.garnetec.app
P
