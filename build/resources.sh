#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries Maven resolved, puts their
# classes on the class paths, and packs the app's and the libraries' resources with Debian's aapt
# into R classes and target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_args=()
packages=()
unpack() { # $1 aar, $2 folder for its classes
    local dir
    dir=$t/aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 refuses a few aapt2 forms; these rewrites keep their meaning.
        find "$dir/res" -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/\(<attr name="android:[A-Za-z]*"\) format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/"@id\//"@+id\//g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

main_aars=$(tr ':' '\n' < "$t/aars-main.txt")
for aar in $main_aars; do unpack "$aar" "$t/classes"; done
for aar in $(tr ':' '\n' < "$t/aars-test.txt"); do
    grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" "$t/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=np.com.softwel.publictoilet
EOF
