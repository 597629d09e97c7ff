#!/bin/sh
# Run by Maven in generate-sources. Unpacks each AAR that Maven copied to target/aars, puts its
# classes into target/classes, and has aapt make R for the app and for each AAR's package, and
# the resource APK that Robolectric reads.
set -e
root=$(cd "$(dirname "$0")" && pwd)
cd "$root"
mkdir -p target/classes target/generated-sources/r
res="-S src/main/res"
packages=""
for aar in target/aars/*.aar; do
    dir="$root/${aar%.aar}"
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$root/$aar")
    (cd target/classes && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M src/main/AndroidManifest.xml $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
