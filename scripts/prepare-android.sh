#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR dependencies onto the class
# folders, makes R and the resource apk with aapt, writes Robolectric's config, and makes the
# backend stand-in's TLS certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar/unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar/unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    out="$t/test-classes"
    if [ -f "$t/aar/main/$name.aar" ]; then
        out="$t/classes"
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*values*' -name '*.xml' \
                -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$dir/res")
        fi
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.brividex.abeysaale.stickers
PROPS
b="$t/backend"
if [ ! -f "$b/truststore.p12" ]; then
    mkdir -p "$b"
    hosts=$(awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/backend/hosts)
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
        -ext "SAN=${hosts%,}" -keystore "$b/keystore.p12" -storetype PKCS12 \
        -storepass changeit -keypass changeit
    keytool -exportcert -alias backend -keystore "$b/keystore.p12" -storepass changeit -file "$b/backend.cer"
    keytool -importcert -noprompt -alias backend -file "$b/backend.cer" \
        -keystore "$b/truststore.p12" -storetype PKCS12 -storepass changeit
fi
