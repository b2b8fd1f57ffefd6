#!/usr/bin/env bash
# The part of an Android build that Maven has no plugin for, run in generate-sources:
# 1. unpacks the AARs that copy-dependencies put in target/aars: their classes into target/classes,
#    their res and assets for aapt (target/test-aars: classes for the tests only);
# 2. one aapt run over src/main/res and the AARs' res gives R to the app's packages and to each AAR's
#    package, R2 (the same ids) to the packages whose ButterKnife bindings use it, and the resource
#    apk that Robolectric loads;
# 3. tells Robolectric where the manifest and the resource apk are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.obnolor.obnolor
R_PACKAGES="com.obnolor.corelibrary com.obnolor.kt.baselibrary com.obnolor.module.home com.obnolor.module.found
  com.obnolor.module.member com.obnolor.module.order com.obnolor.module.partner com.obnolor.module.vip.level
  com.obnolor.module.chat.room com.netease.nim.uikit com.bigkoo.pickerview"
R2_PACKAGES="com.obnolor.module.found com.obnolor.module.home com.obnolor.module.member com.obnolor.module.order"

unpack() { # aar dir, classes dir
  local d=$T/aar/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d" "$2"
  unzip -q -o "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]
  done
}

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/assets"
res_args=() packages=""
for aar in "$T"/aars/*.aar; do
  unpack "$aar" "$T/classes"
  d=$T/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/assets/"; fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$T/test-aar-classes"
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/assets/"; fi

for p in $R_PACKAGES; do packages="$packages:$p"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A "$T/assets" \
  -J "$T/generated-sources/r" --extra-packages "${packages#:}" -F "$T/resources.ap_"
# The app's Manifest class (its permission names) is in the sources already.
find "$T/generated-sources/r" -name Manifest.java -delete

for p in $R2_PACKAGES; do
  dir=$T/generated-sources/r/${p//.//}
  sed -e 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
