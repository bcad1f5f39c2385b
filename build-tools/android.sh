#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run in generate-sources:
#  1. copies the source folders and files listed in the pom (property build.sources) into
#     target/selected-sources, the one source root of the build;
#  2. unpacks each AAR (copied to target/aars by maven-dependency-plugin): its classes go to
#     target/classes, its res/ to target/aar-res/<name>;
#  3. runs Debian's aapt over src/main/res and every AAR's res/, which writes R.java for the
#     project's packages and each AAR's package, and target/resources.ap_ for Robolectric.
# Usage: android.sh <basedir> <space-separated source folders>
set -euo pipefail
base=$1; sources=$2
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/selected-sources"
mkdir -p "$target/selected-sources"
for s in $sources; do
  mkdir -p "$target/selected-sources/$(dirname "$s")"
  cp -r "$base/$s" "$target/selected-sources/$s"
done

stamp=$target/aar-res/.done
if [ ! -f "$stamp" ] || [ -n "$(find "$target/aars" "$base/pom.xml" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$target/aar-res" "$target/aar-tmp"
  mkdir -p "$target/aar-res" "$target/classes"
  for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    tmp=$target/aar-tmp/$name
    mkdir -p "$tmp"
    unzip -qo "$aar" -d "$tmp"
    [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -d "$target/classes"
    for jar in "$tmp"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
    echo "$pkg" >> "$target/aar-tmp/packages"
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
      cp -r "$tmp/res" "$target/aar-res/$name"
      # aapt reads the short form <id name="x"/> in values only as <item type="id" .../>
      find "$target/aar-res/$name" -path '*values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  done
  touch "$stamp"
fi

# Every package whose R the sources import, and every AAR's package.
own=$(grep -rhoE '^import ([a-z0-9_]+\.)+R(\s|;|$)' "$base/src/main/java" "$base/stubs" 2>/dev/null |
  sed -E 's/^import //; s/\.R\s*;?\s*$//' | sort -u)
packages=$( { cat "$target/aar-tmp/packages"; echo "$own"; } | grep -v '^$' | grep -vx 'online.jaldano.groupemutuel' | sort -u | paste -sd:)

resargs=(-S "$base/src/main/res")
for r in "$target"/aar-res/*/; do resargs+=(-S "$r"); done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${resargs[@]}" \
  --extra-packages "$packages" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
