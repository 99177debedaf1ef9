#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): puts each AAR's classes.jar on the class
# paths, runs Debian's aapt on the app's and the AARs' resources (R classes and the resource
# apk), and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
base=$1
target=$2
main=$base/src/main
aar=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res_args=()
packages=app.auth
for file in "$aar"/*.aar; do
    name=$(basename "$file" .aar)
    dir=$aar/$name/
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$file")
    dest=$target/classes
    # androidx.test:monitor belongs to the tests alone
    [ "$name" = androidx.test.monitor ] && dest=$target/test-classes
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && (cd "$dest" && unzip -qo "$jar" -x 'META-INF/*' || [ $? -eq 11 ])
    done
    # androidx.core is there for its classes alone: its resources clash with the Support Library's
    [ "$name" = androidx.test.monitor ] || [ "$name" = androidx.core.core ] && continue
    if [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ]; then
        res_args+=(-S "$dir"res)
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)
    [ -n "$package" ] && packages=$packages:$package
done
aapt package -f -m --auto-add-overlay \
    -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" -A "$main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.welrotec.emt
PROPS
