#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the androidx aars (their classes.jar into the app's
# classes, test-only aars into the test classes) and makes R.java and the resource package with
# one aapt run over the app's res and each aar's res.
# Usage: android-resources.sh RES_DIR CLASSES_DIR TEST_CLASSES_DIR
set -euo pipefail
out=$1 classes=$2 test_classes=$3
cd "$(dirname "$0")/.."
mkdir -p "$out/gen" "$classes" "$test_classes"
res_args=() packages=()
unpack() { # aar folder, classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$2" = "$classes" ] || [ ! -e "$out/aars/${aar##*/}" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    [ "$2" = "$classes" ] || continue
    if [ -d "$dir/res" ]; then
      # Debian's aapt refuses <id name="X"/> in values
      find "$dir/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$out/aars" "$classes"
unpack "$out/test-aars" "$test_classes"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" \
  --extra-packages "$extra" -F "$out/resources.ap_"
