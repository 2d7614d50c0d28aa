#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <target>/aar, puts their classes into <target>/classes and
# links the app's resources with every AAR's through Debian's aapt: R sources and resources.ap_.
set -euo pipefail
T=$1
mkdir -p "$T/classes" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=es.braratra
for aar in "$T"/aar/*.aar; do
    d=${aar%.aar}
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x "META-INF/*" 2>/dev/null || true
    done
    if [ -d "$d/res" ]; then
        # Debian's aapt rejects the shorthand <id name="x"/>.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
        pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/resources.ap_"
