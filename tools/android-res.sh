#!/usr/bin/env bash
# Makes R and the resource apk with Debian's aapt, puts the AARs' classes on the class path and
# writes Robolectric's test_config.properties. Argument: the build directory.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-aar-classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for a in "$out"/aar/*.aar "$out"/test-aar/*.aar; do
    [ -f "$a" ] || continue
    mkdir -p "${a%.aar}" && (cd "${a%.aar}" && unzip -qo "$a")
done
for d in "$out"/aar/*/; do
    [ -f "$d/classes.jar" ] && (cd "$out/classes" && unzip -qo "$d/classes.jar" || [ $? = 11 ])
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out/classes" && unzip -qo "$j" || [ $? = 11 ]); done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for d in "$out"/test-aar/*/; do
    [ -f "$d/classes.jar" ] && (cd "$out/test-aar-classes" && unzip -qo "$d/classes.jar" || [ $? = 11 ])
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.tortenix
PROPS
