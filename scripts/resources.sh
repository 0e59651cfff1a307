#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# into target/aars, merges their jars into the class folders, and links the app's and the
# libraries' resources with Debian's aapt2, which generates the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/res-flat" "$T/generated-sources/r"

# Unpack each AAR once; compile its resources and note its package when its code reads its own R.
packages=()
libs=()
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
    done
    # The API-29 framework does not know android:lStar; keep the styleable entry under a local name.
    if [ -f "$dir/res/values/values.xml" ]; then
      sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$dir/res/values/values.xml"
    fi
    if [ -d "$dir/res" ] && [ "$scope" != test ]; then
      aapt2 compile --dir "$dir/res" -o "$T/res-flat/$name.flat.zip"
    fi
    touch "$dir/.done"
  fi
  if [ "$scope" != test ] && [ -f "$T/res-flat/$name.flat.zip" ]; then
    libs+=(-R "$T/res-flat/$name.flat.zip")
  fi
  if [ "$scope" != test ] && [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Robolectric finds the manifest and the resources through this file.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/rosetidal.ap_
android_custom_package=com.renmeren.rosetidal
EOF

# Nothing to link again while the app's resources and manifest are unchanged.
if [ -f "$T/rosetidal.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$T/rosetidal.ap_" | head -1)" ]; then
  exit 0
fi

# The app's resources go last, so that they win over the libraries'.
rm -f "$T/res-flat/app.flat.zip"
aapt2 compile --dir src/main/res -o "$T/res-flat/app.flat.zip"
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${libs[@]}" -R "$T/res-flat/app.flat.zip" \
  -o "$T/rosetidal.ap_" --java "$T/generated-sources/r" --extra-packages "$extra"

