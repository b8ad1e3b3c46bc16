#!/usr/bin/env bash
# Run by Maven: unpacks the AARs in target/aar into target/classes; aapt makes the R classes of
# the app and each AAR, and target/app.ap_, the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res) packages=()
for aar in target/aar/*.aar; do
  dir=target/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
rm -rf target/gen && mkdir -p target/gen
aapt package -f -m --auto-add-overlay -J target/gen -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
