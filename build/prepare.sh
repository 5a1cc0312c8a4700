#!/usr/bin/env bash
# Android steps of the build, run by Maven (generate-sources) and by build/compile-all.sh:
# 1. unpacks the AARs that Maven copied to target/aar-files and puts their classes on the class path
#    (target/classes, which is on both the compile and the test class path);
# 2. runs Debian's aapt over src/main/res and every AAR's res/: every R (the app's, the libraries',
#    com.dorbefen.appgazilib and com.dorbefen.marketplace) into $GEN_DIR, the resource package
#    target/resources.ap_, and the test_config.properties through which Robolectric reads them.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=${1:-$root/target}
gen=${GEN_DIR:-$t/generated-sources/r}
ap=${GEN_DIR:+$GEN_DIR/resources.ap_}
ap=${ap:-$t/resources.ap_}
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$t/aar" "$t/classes" "$gen"
for f in "$t"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$t/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    touch "$d/.done"
  fi
  if [ -f "$d/classes.jar" ] && [ ! -f "$t/classes/.aar-$n" ]; then
    unzip -q -o "$d/classes.jar" -d "$t/classes"
    touch "$t/classes/.aar-$n"
  fi
done

res_args=(-S "$root/src/main/res")
packages=com.dorbefen.appgazilib:com.dorbefen.marketplace
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] || continue
  res_args+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # The first commit holds com.android.databinding.library.R itself.
  [ "$pkg" = com.android.databinding.library ] || packages=$packages:$pkg
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$gen" --extra-packages "$packages" \
  -F "$ap"

if [ -z "${GEN_DIR:-}" ]; then
  mkdir -p "$t/test-classes/com/android/tools"
  cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dorbefen.dorbefen_fair
PROPS
fi
