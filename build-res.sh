#!/bin/bash
# Unpacks the AARs, makes R for the app's packages and the binary resource table target/app.ap_.
set -e
cd "$(dirname "$0")"
rm -rf target/aar target/gen; mkdir -p target/aar target/gen target/classes
S=""; P="com.jalnelin.base.tv:com.jalnelin.base.v2:com.jalnelin.player"
for f in target/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p target/aar/$n; (cd target/aar/$n && unzip -q -o "../../aar-files/$n.aar")
  [ -f target/aar/$n/classes.jar ] && (cd target/classes && unzip -q -o ../aar/$n/classes.jar)
  if [ -d target/aar/$n/res ]; then S="$S -S target/aar/$n/res"; P="$P:$(grep -o 'package="[^"]*"' target/aar/$n/AndroidManifest.xml | head -1 | cut -d'"' -f2)"; fi
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_ --extra-packages "$P"
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jalnelin.theme.tv.venus
P
