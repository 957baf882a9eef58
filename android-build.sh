#!/usr/bin/env bash
# Run by Maven (generate-sources) after dependency:copy-dependencies has copied the AARs into
# target/aar/<scope>. It unpacks each AAR's classes into target/classes (test-scope ones into
# target/test-classes), makes R for the app and every library with Debian's aapt, packs the
# resources into target/resources.ap_ and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/generated-sources/r" "$target/classes" \
    "$target/test-classes/com/android/tools"

res_args=()
packages=()
for scope_dir in "$target"/aar/*; do
    [ -d "$scope_dir" ] || continue
    dest=$target/classes
    [ "$(basename "$scope_dir")" = test ] && dest=$target/test-classes
    for aar in "$scope_dir"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aars/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qq -o "$jar" -d "$dest"
        done
        if [ "$dest" = "$target/classes" ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
done

# The libraries' META-INF (manifests, versions) has no place among the classes.
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.vr.testelistaiptv
EOF
