#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/ on the class paths and makes R and the resource
# package (target/evratra.ap_) with Debian's aapt.
set -e
t=target
for dir in aar test-aar; do
  out=$t/classes
  [ $dir = test-aar ] && out=$t/test-classes
  mkdir -p $out
  for f in $t/$dir/*.aar; do
    d=${f%.aar}
    rm -rf $d
    unzip -qo $f -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
      [ -f $jar ] && unzip -qo $jar -d $out
    done
  done
done
res=()
pkgs=()
for d in $t/aar/*/; do
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -J $t/generated-sources/r -F $t/evratra.ap_
