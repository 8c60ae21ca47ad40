#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) after it copied the AARs into target/aars/{main,test}:
# unpacks each AAR, puts its classes on the class path, makes R and target/resources.ap_ with
# aapt, and builds the empty NativeImageProcessor library the host loads. $1: framework-res.apk.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/native
unpack() { # $1: folder of AARs, $2: where their classes go
  for f in $t/aars/$1/*.aar; do
    [ -f "$f" ] || continue
    d=${f%.aar}; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack main $t/classes
unpack test $t/test-classes
# aapt v1 reads no <id name="x"/> shorthand.
find $t/aars -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
res=(); pkgs=()
for d in $t/aars/main/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$1" -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
gcc -shared -fPIC -o $t/native/libNativeImageProcessor.so stubs/photofilters/native/NativeImageProcessor.c
