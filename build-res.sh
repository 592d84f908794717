#!/bin/sh
# Links the app's resources with those of the support libraries (Debian's aapt), writes the R
# classes, puts the libraries' classes on the class path (test-only AARs on the test class path)
# and tells Robolectric where the manifest, resources and assets are.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES="-S src/main/res"; PKGS=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  case $(basename $d) in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes
    [ -d $d/res ] && RES="$RES -S $d/res" && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)" ;;
  esac
  [ -f $d/classes.jar ] && (cd $out && unzip -qo $OLDPWD/$d/classes.jar)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "${PKGS#:}" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=fr.galdaRa
P
