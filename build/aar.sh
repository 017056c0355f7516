#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs that the dependency plugin copied (target/aar:
# the app's, into target/classes; target/aar-test: test-only ones, into target/test-classes) and runs
# Debian's aapt once over the app's and the AARs' resources, for R (com.elbedor.pos and each AAR's
# package) and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res=()
pkgs=()
for a in $T/aar-test/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar-x/$n
    out=$T/test-classes
    [ -f $T/aar/$n.aar ] && out=$T/classes
    unzip -qo "$a" -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    [ -d $d/res ] && res+=(-S $d/res)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
