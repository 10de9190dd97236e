#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (their classes onto the class paths), rewrites the forms of their
# resources that Debian's aapt (v1) rejects, and runs aapt once to make R.java and resources.apk.
# Called by exec-maven-plugin in generate-sources: $1 = project dir, $2 = target dir, $3 = gen dir.
set -euo pipefail
base=$1 target=$2 gen=$3
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/android" "$gen"

unpack() { # $1 = aar path, $2 = classes dir; echoes the unpacked dir
  local name dir
  name=$(basename "$1" .aar)
  dir=$aars/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ ! -f "$dir/.extracted-$(basename "$2")" ]; then
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; done
    touch "$dir/.extracted-$(basename "$2")"
  fi
  echo "$dir"
}

main_list=$(tr ':' '\n' < "$target/aar-compile.txt" | grep '\.aar$' || true)
test_list=$(tr ':' '\n' < "$target/aar-test.txt" | grep '\.aar$' || true)
res_args=() packages=()
for aar in $main_list; do
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $test_list; do
  grep -qxF "$aar" <<< "$main_list" || unpack "$aar" "$target/test-classes" > /dev/null
done

# ids that AAR layouts name with @id/ above the @+id/ that defines them
extra_res=$target/android/extra-res
mkdir -p "$extra_res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for dir in "${res_args[@]}"; do [ "$dir" = -S ] || grep -rhoE '"@id/[A-Za-z0-9_]+"' "$dir" || true; done \
    | sed -E 's/"@id\/(.*)"/  <item type="id" name="\1"\/>/' | sort -u
  echo '</resources>'; } > "$extra_res/values/aar-ids.xml"

# aapt only when an input changed since the last run
stamp=$target/android/.aapt-stamp
if [ -f "$stamp" ] && [ -f "$target/android/resources.apk" ] \
   && [ -z "$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$target/aar-compile.txt" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" -S "$base/src/main/res" "${res_args[@]}" -S "$extra_res" \
  --extra-packages "$extra" -J "$gen" -F "$target/android/resources.apk" 2>&1 \
  | grep -v -E '^max res 29, skipping' || true
[ -f "$gen/com/raltarel/ovh/R.java" ] || { echo "aapt made no R.java" >&2; exit 1; }
touch "$stamp"
