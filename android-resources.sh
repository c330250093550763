#!/bin/bash
# Run by Maven before compiling. Unpacks each AAR that maven-dependency-plugin copied out: its
# classes.jar goes onto the class path (target/classes for the app's, target/test-classes for
# test-only ones), its res/ into aapt, which makes R and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar gen
mkdir -p aar gen classes test-classes/com/android/tools
res=() packages=()
for file in aars/main/*.aar aars/test/*.aar; do
    dir=aar/$(basename "$file" .aar)
    [ -d "$dir" ] && continue
    unzip -q "$file" -d "$dir"
    case $file in aars/main/*) out=classes ;; *) out=test-classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ "$out" = classes ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
javac -nowarn -d classes $(find gen -name '*.java')
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.ralvalor.flashlight
END
