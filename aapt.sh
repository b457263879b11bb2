#!/bin/bash
# Unpacks the AARs that Maven copied into target/, puts their classes beside the app's and makes
# R and the resource apk with Debian's aapt: the app's res first so that it wins.
set -e
T=target
res=(-S src/main/res)
pkgs=()
for kind in aars test-aars; do
    out=$T/classes
    [ $kind = test-aars ] && out=$T/test-classes
    mkdir -p $out
    for aar in $T/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
        if [ $kind = aars ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
        fi
    done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
