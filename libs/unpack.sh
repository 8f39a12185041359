#!/bin/bash
# Build step of the libs module: puts each AAR's classes (and its libs/*.jar) into target/classes,
# compiles its res/ with aapt2 into target/res/<name>.zip, lists the packages whose code reads
# their own R (non-empty R.txt) in target/extra-packages.txt and their asset folders in
# target/assets.txt, builds the API-31 attribute overlay and relocates the Kotlin compiler plugins.
set -euo pipefail
T=target
rm -rf "$T/classes" "$T/res" "$T/unpacked" "$T/plugins"
mkdir -p "$T/classes/META-INF/services" "$T/res" "$T/unpacked" "$T/plugins"
: > "$T/extra-packages.txt"
: > "$T/assets.txt"
merge() { # unzip a jar into target/classes, appending service files instead of overwriting them
  local tmp="$T/unpacked/.jar"
  rm -rf "$tmp" && mkdir -p "$tmp" && unzip -q -o "$1" -d "$tmp"
  if [ -d "$tmp/META-INF/services" ]; then
    for s in "$tmp"/META-INF/services/*; do cat "$s" >> "$T/classes/META-INF/services/$(basename "$s")"; echo >> "$T/classes/META-INF/services/$(basename "$s")"; done
    rm -rf "$tmp/META-INF/services"
  fi
  cp -r "$tmp"/. "$T/classes/"
}
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/unpacked/$n"
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && merge "$d/classes.jar"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && merge "$j"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2 compile --dir "$d/res" -o "$T/res/$n.zip"; fi
  if [ -s "$d/R.txt" ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$T/extra-packages.txt"; fi
  if [ -d "$d/assets" ]; then echo "$(pwd)/$d/assets" >> "$T/assets.txt"; fi
done
rm -rf "$T/unpacked/.jar"
aapt package -f -x -M lstar/AndroidManifest.xml -S lstar/res -F "$T/lstar.apk"
for p in "$T"/plugin-jars/*.jar; do java Relocate.java "$p" "$T/plugins/$(basename "$p" | sed 's/-[0-9.]*\.jar$/.jar/')"; done
