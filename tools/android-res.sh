#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: $1 basedir, $2 build dir (target), $3 R package,
# $4 (optional) more packages that get the app's R, colon-separated.
# maven-dependency-plugin has copied compile-scope AARs to target/aar-files and all AARs
# (so also test-scope ones such as androidx.test:monitor) to target/aar-test-files. This script
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#     (compile scope) or target/test-classes (test scope only): Maven puts no AAR on a class path;
#  2. runs aapt over the app's res + every compile AAR's res: R.java for the app's R package and
#     for each AAR package (--extra-packages) into target/generated-sources/r, and the resource
#     apk target/resources.ap_ that Robolectric's binary resource mode loads;
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASE=$1; T=$2; PKG=$3
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs aapt and $FW: apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

extract() { # zip, destination dir
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

RES_ARGS=(); PKGS=()
if [ -n "${4:-}" ]; then IFS=: read -r -a PKGS <<< "$4"; fi
unpack_all() { # dir of .aar files, class output dir, collect res and R packages (1/0)
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aar/$(basename "$f" .aar)"
    extract "$f" "$d"
    if [ -f "$d/classes.jar" ]; then extract "$d/classes.jar" "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then extract "$j" "$2"; fi; done
    if [ "$3" = 1 ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
      if [ -s "$d/R.txt" ]; then
        p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        if [ -n "$p" ] && [ "$p" != "$PKG" ]; then PKGS+=("$p"); fi
      fi
    fi
  done
}
unpack_all "$T/aar-files" "$T/classes" 1
if [ -d "$T/aar-test-files" ]; then # keep only the test-scope AARs there
  for f in "$T/aar-test-files"/*.aar; do
    if [ -e "$f" ] && [ -e "$T/aar-files/$(basename "$f")" ]; then rm -f "$f"; fi
  done
fi
unpack_all "$T/aar-test-files" "$T/test-classes" 0

EXTRA=(); APP_RES=(); ASSETS=()
if [ ${#PKGS[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)")
fi
if [ -d "$BASE/src/main/res" ]; then APP_RES=(-S "$BASE/src/main/res"); fi
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi

# the app's res comes first: for aapt the first -S holding a resource wins
"$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" "${APP_RES[@]}" "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I "$FW" -J "$T/generated-sources/r" --custom-package "$PKG" "${EXTRA[@]}" \
  -F "$T/resources.ap_"

# aapt writes Manifest.java for the declared permission: the first commit keeps its own copy
find "$T/generated-sources/r" -name Manifest.java -delete

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
# the worker flavour: same resources under its own manifest; WorkerTestRunner loads these
WORKER=$BASE/src/worker/AndroidManifest.xml
if [ -f "$WORKER" ]; then
  "$AAPT" package -f --auto-add-overlay -M "$WORKER" "${APP_RES[@]}" "${RES_ARGS[@]}" \
    "${ASSETS[@]}" -I "$FW" -F "$T/resources-worker.ap_"
  cat > "$T/test-classes/com/android/tools/worker_test_config.properties" <<EOF
android_merged_manifest=$WORKER
android_resource_apk=$T/resources-worker.ap_
android_custom_package=$PKG
EOF
fi
echo "android-res.sh: R for $PKG and ${#PKGS[@]} AAR packages; resource apk $T/resources.ap_"
