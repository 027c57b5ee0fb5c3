#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied to target/aars, links src/main/res with every unpacked AAR's res/ through Debian's aapt2, writes R for
# the app and each library package, puts the AARs' classes on the class path (target/classes, or
# target/test-classes for test-only AARs) and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd); t=${2:-$base/target}; mkdir -p "$t"; t=$(cd "$t" && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/res-zips" "$t/generated-sources/r"
mkdir -p "$t/res-zips" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
links=(); pkgs=com.fenneLin
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aars/$n
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
  out=$t/classes; [ "$n" = monitor ] && out=$t/test-classes
  [ -f "$d/classes.jar" ] && (cd "$out" && unzip -qo "$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$t/res-zips/$n.zip"
    links+=(-R "$t/res-zips/$n.zip")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$t/res-zips/app.zip"
aapt2 link -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" "${links[@]}" -R "$t/res-zips/app.zip" \
  --auto-add-overlay --java "$t/generated-sources/r" --extra-packages "$pkgs" \
  --stable-ids "$base/src/main/stable-ids.txt" -o "$t/resources.ap_"
mkdir -p "$base/src/main/assets"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.zenbelix.guess
P
