#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs, puts their classes on the class path,
# makes R and the binary resources with Debian's aapt, and builds the native-lib stand-in.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
res=(-S src/main/res)
pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "$OLDPWD/$f")
  # androidx.test's monitor comes with Robolectric: its classes serve the tests only
  case "$d" in */monitor-*|*/espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$OLDPWD/${d}/classes.jar" && rm -rf META-INF)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quanerio.quanerio_multi_player
PROPS
JH=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/native-lib/native-lib.c -o $T/native/libnative-lib.so
