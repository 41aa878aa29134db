#!/usr/bin/env bash
# Resource step of the Maven build (exec-maven-plugin, phase generate-sources), after
# dependency:copy-dependencies has put the AAR files in target/aar/{main,test}-files/.
#  1. PrepareAars.java: unpack AARs, rewrite aapt2-only resource syntax, copy the AARs'
#     classes into target/classes and target/test-classes.
#  2. aapt -x: a tiny extra "android" package holding framework attrs newer than API 29
#     (Debian's framework-res.apk) that AAR resources reference, with their real ids.
#  3. aapt package: app + AAR resources -> R.java for the app and every library package,
#     and the resource APK that Robolectric loads (target/app-resources.ap_).
# usage: aapt.sh BASEDIR BUILD_DIR
set -euo pipefail
BASE=${1:?basedir}
OUT=${2:?build dir}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

java "$BASE/scripts/PrepareAars.java" "$OUT"

MAIN_AARS=$OUT/aar/main
GEN=$OUT/generated-sources/aapt
RES_APK=$OUT/app-resources.ap_

# Framework attrs above API 29 referenced outside res/*-v30+ (name:id:format), ids from
# android-all 35's android.R$attr. Add here when aapt says "unable to find attribute android:X".
EXTRA_FW_ATTRS="lStar:0x01010647:float"
FW=$OUT/aapt-fw-extra
rm -rf "$FW" && mkdir -p "$FW/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$FW/AndroidManifest.xml"
{
  echo '<resources>'
  for a in $EXTRA_FW_ATTRS; do
    IFS=: read -r name id fmt <<<"$a"
    echo "  <attr name=\"$name\" format=\"$fmt\"/><public type=\"attr\" name=\"$name\" id=\"$id\"/>"
  done
  echo '</resources>'
} > "$FW/res/values/attrs.xml"
aapt package -f -x -M "$FW/AndroidManifest.xml" -S "$FW/res" -F "$FW/framework-extra.apk"

# Overlay order: the first -S wins. App first, then libraries before those they build on.
PRIORITY="material appcompat-resources appcompat constraintlayout swiperefreshlayout recyclerview viewpager2 fragment activity coordinatorlayout drawerlayout cardview transition"
libs=()
for p in $PRIORITY; do
  for d in "$MAIN_AARS/$p"-[0-9]*; do [ -d "$d" ] && libs+=("$d"); done
done
for d in "$MAIN_AARS"/*; do
  case " ${libs[*]} " in *" $d "*) ;; *) libs+=("$d");; esac
done

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "${libs[@]}"; do
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  # an R class for every library that has resources (R.txt not empty)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$GEN" && mkdir -p "$GEN" "$OUT/aapt-symbols"
# --max-res-version 29: skip res/*-v30+ (they use API 31+ framework attrs/colors).
# grep drops aapt's known noise: the "skipping" lines and the ResTable warnings that the
# second "android" package causes (pipefail keeps aapt's exit status).
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" -I "$FW/framework-extra.apk" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --output-text-symbols "$OUT/aapt-symbols" \
  -F "$RES_APK" 2>&1 \
  | { grep -v -E '^max res 29, skipping|entry count inconsistent|is beyond type entryCount' || true; }
echo "aapt: ${#libs[@]} AARs, R classes for ${#pkgs[@]} library packages, $RES_APK"
