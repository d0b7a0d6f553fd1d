#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that the build copied to target/aar: their
# classes to target/aar-classes, the class path of the compilers and the tests, and their res
# linked with the app's by aapt, which writes R for the app and for every library package. Then
# points Robolectric at the linked resources.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
target=$1
classes=$target/aar-classes
rm -rf "$target/aar-x" "$classes" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$classes/com/android/tools" "$target/generated-sources/r"
res=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$target/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenlenix.htd
PROPS
