#!/usr/bin/env bash
# Unpacks the served AARs (target/aars, copied by maven-dependency-plugin) and runs Debian's aapt:
# the AARs' classes go to target/classes (androidx.test's, test libraries, stay apart),
# their res/ folders and manifest packages go to aapt beside src/main/res, and aapt writes
# cn.dmuzhi.www.superguide.R, com.chinaums.yesrunnerPlugin.R (same final ids) and target/resources.ap_.
set -euo pipefail
target=target
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/aapt"
res=(-S src/main/res)
# io.rong.imkit.R: the IM kit's ids that the code names (image_layout, tv_title) are the app's own here
packages=com.chinaums.yesrunnerPlugin:io.rong.imkit
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    case "$name" in
      androidx.test.*) ;;
      *) [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$target/classes" ;;
    esac
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
assets=(); [ ! -d src/main/assets ] || assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/aapt" -M src/main/AndroidManifest.xml \
  "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$target/resources.ap_"
