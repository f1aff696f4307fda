#!/usr/bin/env bash
# Unpacks the support-library aars (javac and Robolectric can't read an .aar), makes R with Debian's aapt
# over the app's res and every aar's res, points Robolectric at the result, and makes the stand-in
# server's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-jars $T/generated-sources/r $T/res-out
pkgs=(); resdirs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && (cd "$dir" && jar xf "../$name.aar"); fi
  case "$name" in
    androidx.test.*) cp "$dir/classes.jar" "$T/aar-jars/androidx.test.monitor.jar"; continue ;;
    androidx.tracing.*) cp "$dir/classes.jar" "$T/aar-jars/androidx.tracing.jar"; continue ;;
  esac
  if [ ! -f "$dir/.unpacked" ]; then
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd $T/classes && jar xf "../../$j")
    done
    rm -rf $T/classes/META-INF
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -F $T/res-out/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/res-out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.welverix.mindicator
P
if [ ! -f $T/stub-server.jks ]; then
  san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
  keytool -genkeypair -keystore $T/stub-server.jks -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "san=$san,ip:127.0.0.1" >/dev/null 2>&1
fi
aapt package -f -M stubs/msrtc-addon/AndroidManifest.xml -A stubs/msrtc-addon/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/msrtc-addon.apk
