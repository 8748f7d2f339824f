#!/bin/bash
# Unpacks the AAR dependencies, links all resources with aapt and puts the AAR classes on the class path.
set -e
cd "$(dirname "$0")"
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/res
S=""; P=""
for a in $(tr ':' ' ' < $T/aars.txt); do
  n=$(basename "$a" .aar); mkdir -p $T/aar/$n; unzip -q -o "$a" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -q -o $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*'
  [ -d $T/aar/$n/res ] && [ -n "$(ls $T/aar/$n/res)" ] && S="$S -S $T/aar/$n/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/res/resources.ap_ --extra-packages ${P#:}:com.github.paolorotolo.appintro
