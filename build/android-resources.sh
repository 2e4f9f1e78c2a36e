#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied under target/aars: their classes go on the
# class path (target/classes, or target/test-classes for the tests' own AARs), their resources are
# compiled with the app's by Debian's aapt, which makes R for the app and for each library package,
# and Robolectric is told where the resources APK is.
# Usage: build/android-resources.sh <target dir> <framework-res.apk>
set -e
OUT=$1
FRAMEWORK_RES=$2
rm -rf "$OUT/aar-res" "$OUT/generated-sources/r"
mkdir -p "$OUT/aar-res" "$OUT/generated-sources/r" "$OUT/classes" "$OUT/test-classes/com/android/tools"
res_args=(); packages=()
for aar in "$OUT"/aars/main/*.aar "$OUT"/aars/test/*.aar; do
  dir="$OUT/aar-res/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  case "$aar" in */aars/test/*) classes="$OUT/test-classes" ;; *) classes="$OUT/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" -J "$OUT/generated-sources/r" -F "$OUT/resources.apk"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ir.hi.voice.dialer
EOF
