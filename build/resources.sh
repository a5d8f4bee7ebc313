#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): unpacks the AAR libraries that Maven copied to
# target/aar and target/aar-test, puts their classes on the class paths (target/classes and
# target/test-classes), and runs Debian's aapt over the app's res/ and assets/ and each library's
# res/. aapt writes R for the app and for every library package, and target/resources.ap_,
# the resource package Robolectric loads (src/test/resources/.../test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # <aar dir> <classes dir>
  local aar dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

res_args=(-S src/main/res)
packages=()
for dir in "$T"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
# Packages of the first commit whose code names an R of its own.
packages+=(com.prilanor.fancykey org.cysarix.colorpicker com.prilanor.rubber.indicator)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/generated-sources/r"

# com.prilanor.fancykey holds the top-level classes R$attr and R$color of the first commit: its
# generated R leaves those two nested classes out, or their class files would clash.
perl -0pi -e 's/\n    public static final class (attr|color) \{.*?\n    \}//gs' \
  "$T/generated-sources/r/com/prilanor/fancykey/R.java"
