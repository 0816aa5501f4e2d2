#!/bin/bash
# Unpacks the AARs, puts their classes into target/classes, links app + library resources
# into target/resources.ap_ and writes R.java for every package.
set -e
cd "$(dirname "$0")"
res=(); pk=()
mkdir -p target/classes target/generated-sources/r
for a in target/aars/*.aar; do
  d=${a%.aar}; mkdir -p "$d"
  (cd "$d" && jar xf "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pk+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
# R classes that the code imports from packages with no resources of their own
pk+=(com.app.engine)
rm -rf target/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
