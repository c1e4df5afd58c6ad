#!/usr/bin/env bash
# Resource step, run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the classpath, runs Debian's aapt once for every R (the app's and
# each library's) and the resources apk, makes the backend stand-in's certificate and tells
# Robolectric where the app's manifest, resources and assets are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes/com/android/tools $T/generated-sources/r
res=()
pkgs=()
for a in $T/aars/*.aar; do
	d=$T/aar/$(basename "$a" .aar)
	unzip -qo "$a" -d "$d"
	if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
	if [ -d "$d/res" ]; then
		# Debian's aapt wants <item type="id"> where newer AARs write <id>.
		find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
		res+=(-S "$d/res")
	fi
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/app.ap_
# One keystore holds the stand-in's key and serves the app's JVM as its trust store.
store=$T/stub-server.jks
if [ ! -f $store ]; then
	keytool -genkeypair -keystore $store -storepass changeit -keypass changeit -alias server -keyalg RSA \
		-keysize 2048 -validity 3650 -dname CN=localhost \
		-ext SAN=dns:store.example,dns:buy.shop.example,dns:shop.example,dns:api.merchant.example,dns:api.tender.example,dns:bids.example,dns:bidhall.example,dns:localhost
fi
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_merged_assets=$PWD/src/main/assets
EOF
