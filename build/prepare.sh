#!/usr/bin/env bash
# Build step run by Maven before compiling: puts each AAR's classes on the class path,
# makes R with Debian's aapt, writes Robolectric's test_config.properties and builds
# the native stand-ins in stubs/native.
set -euo pipefail
T=$1
A=$T/aars
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/native" "$T/test-classes/com/android/tools"
for a in $(find "$A" -name '*.aar'); do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" || true
done
for j in $(find "$A" -name classes.jar); do
  case $j in */androidx/*) d=$T/test-aar-classes ;; *) d=$T/classes ;; esac
  unzip -qo "$j" -d "$d" -x 'META-INF/*'
done
res=(); pkgs=()
for m in $(find "$A" -name AndroidManifest.xml); do
  dir=$(dirname "$m")
  case $dir in */androidx/*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valtedor.hifiman
PROPS
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -Istubs/native -o "$T/native/lib$(basename "$c" .c).so" "$c" -lm
done
