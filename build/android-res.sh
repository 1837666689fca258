#!/usr/bin/env bash
# Android build step, run by Maven at generate-sources (pom.xml, exec-maven-plugin):
#  - unpacks the AARs that maven-dependency-plugin copied to target/aar-main and target/aar-test,
#    their classes into target/classes and target/test-classes;
#  - links src/main/res with each AAR's res through Debian's aapt into com.veltavo.scigo.R and
#    target/scigo.apk (resources.arsc + assets), which Robolectric reads through
#    com/android/tools/test_config.properties;
#  - writes an R for every other package that reads R (the AARs' own packages and the packages
#    given as $1), whose nested classes extend the app's.
# Usage: android-res.sh "com.example.one com.example.two"
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes $GEN

# 1. Unpack the AARs (again only when the copied set changed).
stamp=$T/aars/.stamp
listing=$( (ls -l $T/aar-main $T/aar-test 2>/dev/null || true; cat build/aar_res_fix.py) | md5sum)
if [ ! -f $stamp ] || [ "$(cat $stamp)" != "$listing" ] || [ ! -f $T/classes/.aars ] || [ ! -f $T/test-classes/.aars ]; then
  rm -rf $T/aars
  mkdir -p $T/aars
  for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aar-$scope/*.aar; do
      [ -e "$aar" ] || continue
      dir=$T/aars/$scope/$(basename "$aar" .aar)
      mkdir -p "$dir"
      unzip -qqo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qqo "$jar" -d $out
      done
    done
  done
  python3 build/aar_res_fix.py $T/aars/main
  echo "$listing" > $stamp
  touch $T/classes/.aars $T/test-classes/.aars
fi

# 2. The AARs' res folders, app first, then AndroidX and material, then the support library.
res=(-S src/main/res)
pkgs=()
for dir in $(ls -d $T/aars/main/*/ 2>/dev/null | grep -v '/com\.android\.support\.'; \
             ls -d $T/aars/main/com.android.support.*/ 2>/dev/null); do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf $GEN/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -J $GEN -F $T/scigo.apk "${res[@]}" "${assets[@]}"

# 3. The app's R nested classes open for extension, and an R for every other package.
APP_R=$GEN/com/veltavo/scigo/R.java
sed -i 's/public static final class/public static class/' $APP_R
kinds=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' $APP_R)
for pkg in ${1:-} "${pkgs[@]}"; do
  [ -z "$pkg" ] || [ "$pkg" = com.veltavo.scigo ] && continue
  dir=$GEN/${pkg//.//}
  mkdir -p "$dir"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for k in $kinds; do echo "    public static class $k extends com.veltavo.scigo.R.$k {}"; done
    echo "}"
  } > "$dir/R.java"
done

# 4. Where Robolectric finds the manifest, the resources and the R package.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/scigo.apk
android_custom_package=com.veltavo.scigo
EOF
