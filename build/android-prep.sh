#!/bin/bash
# Android build steps Maven cannot do by itself (run by exec-maven-plugin in generate-sources).
#  1. unpack each AAR copied by dependency:copy-dependencies (target/aar-files/{main,test}/*.aar)
#     into target/aars/{main,test}/<name>/
#  2. unzip the AARs' classes.jar (+ libs/*.jar) into target/classes (main AARs: Maven puts that dir on
#     the compile and test class path) or target/aar-test-classes (test-only AARs, e.g. androidx.test:monitor)
#  3. aapt (v1): R.java for the app package + every AAR package whose code uses R (non-empty R.txt),
#     and target/resources.ap_ (binary manifest + resources.arsc + compiled res) for Robolectric
# Usage: android-prep.sh <project basedir> <project build dir>
set -euo pipefail
BASE=$1
OUT=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

extract() { # zip $1 into dir $2
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

for scope in main test; do
  # main: target/classes (on every class path; kotlinc writes elsewhere, see pom)
  # test: target/aar-test-classes (surefire additionalClasspathElements; never kotlinc's output dir)
  classes=$OUT/classes; [ $scope = test ] && classes=$OUT/aar-test-classes
  mkdir -p "$classes"
  for aar in "$OUT"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$OUT/aars/$scope/$(basename "$aar" .aar)
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; extract "$aar" "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && extract "$j" "$classes"
      done
      rm -rf "$classes/META-INF"
    fi
  done
done

res_args=(-S "$BASE/src/main/res")       # app res first = wins over library res
pkgs=()
for d in "$OUT"/aars/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
pkgs+=(com.shuyu.gsyvideoplayer)   # the GSY stand-in in stubs/ uses its own R
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$OUT/generated-sources/r"
mkdir -p "$OUT/generated-sources/r"
set -x
aapt package -f -m \
  --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FW" \
  -J "$OUT/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
