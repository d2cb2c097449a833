#!/usr/bin/env bash
# Links the app's resources with the AARs' resources (Debian's aapt) and puts each AAR's classes on the class path:
# R.java for the app and every library package, the resource package Robolectric reads, and its test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
resdirs=() pkgs=()
unjar() { unzip -qo "$1" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]; }  # 11: nothing matched the exclusion
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  case $n in monitor-*)  # test-only AAR (Robolectric's androidx.test monitor)
    mkdir -p $T/test-aar-classes; unzip -qo "$aar" classes.jar -d "$d"; unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $T/test-aar-classes || [ $? -eq 11 ]
    continue;;
  esac
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt1 is stricter than the tool the AARs were built for
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unjar "$j"; fi; done
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p $T/assets
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" -A $T/assets -I $FW --extra-packages "$extra" -F $T/resources.ap_
# native stand-ins from stubs/native (one library per C file), found through java.library.path
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  so=$T/native/lib$(basename "$c" .c).so
  [ "$so" -nt "$c" ] || gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$so" "$c"
done
# the replacement server's certificate (self-signed for 127.0.0.1 and localhost), made once; the tests trust it
[ -f $T/server.p12 ] || "$jh/bin/keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -storetype PKCS12 -keystore $T/server.p12 -storepass changeit -dname CN=localhost -ext san=ip:127.0.0.1,dns:localhost
root=$(pwd)
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.galmebex.udntickets
P
