#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX/Material/Glide AARs that
# dependency:copy-dependencies put under target/aar, runs Debian's aapt over the app's and the
# libraries' resources (R classes with final ids + resource apk), puts the libraries' classes on the
# class paths and writes the file through which Robolectric finds the manifest and resource apk.
set -euo pipefail
base=$1
framework=$2
target=$base/target
out=$target/aar-unpacked
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # aar file, folder to expand its classes into
    local name dir
    name=$(basename "$1" .aar)
    dir=$out/$name
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || true
    done
    echo "$dir"
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 rejects a format on attrs of the android namespace and <id name=.../> items.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's/(<attr [^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g' \
            -e 's/(<attr)([^>]*) format="[^"]*"([^>]*name="android:)/\1\2\3/g' \
            -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    --min-sdk-version 21 --target-sdk-version 29 -0 ogg -0 mp3 \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
    -A "$base/src/main/assets" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.timerhubproject
PROPS
