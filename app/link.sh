#!/bin/bash
# Build step of the app module: compiles src/main/res with aapt2 and links it over the libraries'
# resources (libs/target/res) against Debian's API-29 framework, generating R for the app and for
# every library package whose code reads its own R; writes the resource package and the
# test_config.properties that Robolectric (default binary resource mode) loads.
set -euo pipefail
L=../libs/target
T=../target
M=$(cd .. && pwd)/src/main
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt2 compile --dir "$M/res" -o "$T/app-res.zip"
args=()
for z in "$L"/res/*.zip; do args+=(-R "$z"); done
while read -r a; do args+=(-A "$a"); done < "$L/assets.txt"
if [ -d "$M/assets" ]; then args+=(-A "$M/assets"); fi
aapt2 link -I "$1" -I "$L/lstar.apk" --manifest "$M/AndroidManifest.xml" --auto-add-overlay \
  "${args[@]}" -R "$T/app-res.zip" --java "$T/generated-sources/r" \
  --extra-packages "$(paste -sd: "$L/extra-packages.txt")" -o "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$M/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.talterel.gazzetta
PROPS
