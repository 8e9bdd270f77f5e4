#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aars, puts their classes
# where javac and surefire see them, and generates R with Debian's aapt (app resources first, then each
# AAR's). Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"
res=() pkgs=(com.mivalia.lieliao io.rong.imkit)
for kind in main test; do
    dest=$t/classes; [ $kind = test ] && dest=$t/test-classes
    for a in "$t"/aars/$kind/*.aar; do
        [ -e "$a" ] || continue
        d=$t/aar/$(basename "$a" .aar)
        if [ ! -f "$d/.unpacked" ]; then
            mkdir -p "$d"
            (cd "$d" && jar xf "$a")
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -e "$j" ] && (cd "$dest" && jar xf "$j" && rm -rf META-INF)
            done
            touch "$d/.unpacked"
        fi
        if [ $kind = main ]; then
            [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
            p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
            [ -n "$p" ] && pkgs+=("$p")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" -A "$top/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
