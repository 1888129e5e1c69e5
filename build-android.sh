#!/usr/bin/env bash
# Does for the Maven build what Maven can't: puts the classes of the AndroidX AARs on the class
# path, makes R with Debian's aapt and packs the resources and assets for Robolectric, and compiles
# the stand-in for the native library grevoc (stubs/grevoc.c). It installs Debian's aapt and
# android-framework-res when they are missing. Argument: the JDK's home.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$base/target
res=(-S "$base/src/main/res")
packages=app.vocab

# $1: the folder of AARs, $2: where their classes go
unpack() {
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ "$2" = "$target/classes" ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
  done
}

fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

aapt package -f -m --no-crunch --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" "${res[@]}" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.bratedex.app.en.grevocabulary
PROPS

gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" "$base/stubs/grevoc.c" -o "$target/native/libgrevoc.so"
