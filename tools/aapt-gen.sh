#!/bin/bash
# Unpacks the AARs Maven resolved (target/aar/order.txt) onto the class path (target/classes)
# and makes R.java + target/resources.ap_ with Debian's aapt2, linked against an android-all jar.
# args: <basedir> <target dir> <android jar for -I>
set -e
BASE="$1"; TARGET="$2"; PLATFORM="$3"
AAR="$TARGET/aar"; CLASSES="$TARGET/classes"; COMPILED="$TARGET/aapt2"; RDIR="$TARGET/generated-sources/r"
mkdir -p "$AAR" "$CLASSES" "$COMPILED" "$RDIR"
overlays=(); packages=()
IFS=':' read -ra files < "$AAR/order.txt" || true
for f in "${files[@]}"; do
  [ -f "$f" ] || continue
  name=$(basename "$(dirname "$(dirname "$(dirname "$f")")")")_$(basename "$f" .aar)
  dir="$AAR/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$CLASSES" || true
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES" || true; done
    if [ -d "$dir/res" ] && grep -rqs "<macro" "$dir/res"; then
      # aapt2 of Debian knows no <macro>: inline each one where it is used
      sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s@\\@macro/\1\\(["<]\\)@\2\\1@g|p' "$dir"/res/values/*.xml > "$dir/macros.sed"
      find "$dir/res" -name '*.xml' -exec sed -i -f "$dir/macros.sed" -e '/<macro /d' {} +
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    z="$COMPILED/$name.zip"
    [ -f "$z" ] || aapt2 compile --dir "$dir/res" -o "$z" 2>&1 | grep -v "Unknown chunk type" || true
    [ -f "$z" ] && overlays+=(-R "$z")
  fi
  if [ -n "$pkg" ] && { [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; }; then packages+=("$pkg"); fi
done
rm -f "$COMPILED/app.zip" "$TARGET/resources.ap_" "$RDIR/com/ixtevia/app/R.java"
aapt2 compile --dir "$BASE/src/main/res" -o "$COMPILED/app.zip"
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.ixtevia.app$' | paste -sd: -)
aapt2 link -I "$PLATFORM" --manifest "$BASE/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" -R "$COMPILED/app.zip" "${assets[@]}" --java "$RDIR" --extra-packages "$extra" \
  -o "$TARGET/resources.ap_" 2>&1 | grep -v "Unknown chunk type" || true
[ -f "$TARGET/resources.ap_" ] && [ -f "$RDIR/com/ixtevia/app/R.java" ]
