#!/usr/bin/env bash
# Maven has no Android plug-in here: unpack the AARs onto the class paths, then let Debian's aapt 1
# make R.java and the resource package (.ap_) that Robolectric loads.
set -euo pipefail
T=target; A=$T/aar; mkdir -p $A $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # aar, classes dir
  local d=$A/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d" && mkdir -p "$d/res"
    rm -rf "$d"/res/*-v3[0-9]* "$d"/res/*-v[4-9][0-9]*
    find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' -e 's#<attr format="[^"]+" name="android:#<attr name="android:#g' \
      -e 's#"@id/#"@+id/#g' \
      -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' || true; done
  if [ "$2" = $T/classes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
RES=(); PKGS=()
IFS=: read -ra MAIN < $T/aars-main.txt || true
IFS=: read -ra TEST < $T/aars-test.txt || true
for f in "${MAIN[@]}"; do unpack "$f" $T/classes; done
for f in "${TEST[@]}"; do [[ " ${MAIN[*]} " == *" $f "* ]] || unpack "$f" $T/test-classes; done
extra=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
# aapt 1 refuses non-ASCII asset names such as fonts/华康POP.ttc, so jar adds the assets.
jar ufM $T/resources.ap_ -C src/main assets
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dallatro.fonts.beat
P
