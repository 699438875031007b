#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and runs Debian's aapt
# over the app's res/ and every AAR's res/ to make the R classes and the resources apk that
# Robolectric reads. Argument: the build directory.
set -e
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=(); PKGS=""; SEEN=""
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # An AAR whose resources are the same as one already given (androidx.core beside support-compat, its
  # jetified twin) is not given again: aapt refuses an attr with enums defined twice. Its R is still made.
  h="$d"; if [ -s "$d/R.txt" ]; then h=$(awk '{print $2,$3}' "$d/R.txt" | sort | md5sum | cut -c1-32); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ " $SEEN " != *" $h "* ]]; then RES+=(-S "$d/res"); SEEN="$SEEN $h"; fi
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${RES[@]}" -A "$B/src/main/assets" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "cn.com.britevel.commonlib$PKGS"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.britevel.cre.crv.portal
P
