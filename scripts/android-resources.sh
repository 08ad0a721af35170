#!/usr/bin/env bash
# Called by the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# out, puts their classes on the main and test class paths, and lets Debian's aapt make R and the
# resource package that Robolectric loads.
# Arguments: aar folder, classes folder, test-classes folder, build folder.
set -euo pipefail
aars=$1 classes=$2 testClasses=$3 build=$4
frameworkRes=/usr/share/android-framework-res/framework-res.apk

unpack() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$2"; fi
        done
    done
}
unpack "$aars/main" "$classes"
unpack "$aars/test" "$testClasses"

# The library resources aapt merges as overlays, and the packages whose classes read their own R.
res=()
for lib in design appcompat-v7 recyclerview-v7 cardview-v7 coordinatorlayout transition support-compat; do
    res+=(-S "$aars/main/com.android.support.$lib/res")
done
packages=android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.transition:android.support.compat

mkdir -p "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$frameworkRes" \
    -S src/main/res "${res[@]}" --extra-packages "$packages" \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"
