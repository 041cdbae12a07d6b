#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has copied
# every main-scope .aar to target/aars and every test-only .aar to target/test-aars.
#  1. explodes the .aar files (target/aars.x, target/test-aars.x);
#  2. merges assets (AARs first, app last = app wins) into target/merged-assets;
#  3. runs Debian's aapt (v10) once: app res + every AAR's res -> target/resources.ap_
#     (read by Robolectric) and R.java for the app package + every AAR package
#     (target/generated-sources/r, added as a source root by build-helper);
#  4. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test AARs, e.g. androidx.test:monitor): Maven never puts an .aar
#     on a class path, and a system-scope jar cannot be created during the build.
# usage: android-res.sh <basedir> <build dir> <app package>
set -euo pipefail
BASEDIR=${1:?basedir}; TARGET=${2:?build dir}; APP_PKG=${3:?app package}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = dir of .aar files, $2 = exploded root
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do [ -e "$a" ] || continue; unzip -qo "$a" -d "$2/$(basename "$a" .aar)"; done
}
AARS=$TARGET/aars.x; TEST_AARS=$TARGET/test-aars.x
explode "$TARGET/aars" "$AARS"; explode "$TARGET/test-aars" "$TEST_AARS"

# --- resources: app res first (aapt: the first -S wins), then each AAR's res -------------
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for dir in "$AARS"/*/; do
  dir=${dir%/}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# --- assets: Robolectric lists "assets" inside resources.ap_ (materialdatetimepicker loads
# fonts/Roboto-*.ttf with Typeface.createFromAsset), so the AARs' assets must be packaged.
MERGED_ASSETS=$TARGET/merged-assets; rm -rf "$MERGED_ASSETS"; mkdir -p "$MERGED_ASSETS"
for d in "$AARS"/*/assets "$BASEDIR/src/main/assets"; do
  [ -d "$d" ] && cp -r "$d/." "$MERGED_ASSETS/"
done

GEN=$TARGET/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$BASEDIR/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$MERGED_ASSETS"
     -I "$FRAMEWORK_RES" -J "$GEN" ${extra:+--extra-packages "$extra"}
     -F "$TARGET/resources.ap_")
printf '%q ' "${cmd[@]}" > "$TARGET/aapt-command.txt"; echo >> "$TARGET/aapt-command.txt"
"${cmd[@]}"

# --- classes ----------------------------------------------------------------------------
unzip_jars() { # $1 = exploded AAR root, $2 = destination class dir
  mkdir -p "$2"
  find "$1" \( -name classes.jar -o -path '*/libs/*.jar' \) | sort | while read -r j; do
    unzip -qo "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unzip_jars "$AARS" "$TARGET/classes"
unzip_jars "$TEST_AARS" "$TARGET/test-classes"
echo "android-res.sh: R.java for $APP_PKG + $(tr ':' '\n' <<<"$extra" | grep -c .) library packages," \
     "$(( ${#res_args[@]} / 2 )) res dirs -> $TARGET/resources.ap_"
