#!/usr/bin/env bash
# Unpack androidx AARs and compile Android resources with aapt v1 (Debian 'aapt')
# against Debian's framework-res.apk (API 29, Debian 'android-framework-res').
# Produces:
#  - AAR_DIR/<group>.<artifact>-<version>/{classes.jar,AndroidManifest.xml,res/}
#  - R.java for the app package and for every AAR package that ships res/ (--extra-packages)
#  - AP_FILE (binary AndroidManifest.xml + resources.arsc + res/ + assets/), read by Robolectric
#  - TEST_AAR_DIR/<...>/classes.jar for test-only AARs (androidx.test:monitor, needed by Robolectric)
# usage: aapt.sh AAR_FILES AAR_DIR TEST_AAR_FILES TEST_AAR_DIR MANIFEST APP_RES FRAMEWORK_RES R_OUT_DIR AP_FILE
set -euo pipefail
aar_files=$1 aar_dir=$2 test_aar_files=$3 test_aar_dir=$4 manifest=$5 app_res=$6 framework=$7 r_out=$8 ap_file=$9

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. unpack each AAR into its own directory (unzip, or the JDK's jar when unzip is missing)
unpack_all() {  # SRC_DIR DEST_DIR
  rm -rf "$2"; mkdir -p "$2"
  local aar dest
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dest="$2/$(basename "$aar" .aar)"
    mkdir -p "$dest"
    if command -v unzip >/dev/null; then
      unzip -q -o "$aar" -d "$dest"
    else
      (cd "$dest" && jar xf "$aar")
    fi
  done
}
unpack_all "$aar_files" "$aar_dir"
unpack_all "$test_aar_files" "$test_aar_dir"

# aapt v1 does not know the <id name="x"/> shorthand that newer AGP writes into an AAR's merged
# values.xml ("error: Found tag id where item is expected"): rewrite it as <item type="id" .../>.
grep -rlZ --include='*.xml' '<id ' "$aar_dir"/*/res/values* 2>/dev/null \
  | xargs -0 -r sed -i -E 's#<id( name="[^"]*")[[:space:]]*(/>|></id>)#<item type="id"\1/>#g'

# 2. one -S per resource dir; the first -S wins on conflicts, so the app comes first
res_args=(-S "$app_res")
pkgs=()
for d in "$aar_dir"/*/; do
  d=${d%/}
  [ -d "$d/res" ] || continue
  res_args+=(-S "$d/res")
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
pkgs+=(com.caltenex.ble)
extra=$(IFS=:; echo "${pkgs[*]}")

# assets (src/main/assets next to src/main/res) go into the .ap_ too: Robolectric reads them from there
asset_args=()
assets_dir="$(dirname "$app_res")/assets"
if [ -d "$assets_dir" ]; then asset_args=(-A "$assets_dir"); fi

rm -rf "$r_out"; mkdir -p "$r_out" "$(dirname "$ap_file")"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} \
  --extra-packages "$extra" \
  -J "$r_out" -F "$ap_file"
