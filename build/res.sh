# Unpacks the AARs (classes into target/classes) and runs aapt over app + AAR res (R.java, resources.ap_).
set -e
T=$PWD/target
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r"
args=() pkgs=() changed=
for a in "$T"/aar/*.aar; do
    d=${a%.aar}
    if [ "$a" -nt "$d" ]; then
        rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$a")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
        done
        # aapt v1 rejects <id name=".."/> in values (lifecycle 2.3.1, savedstate 1.1.0)
        [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        changed=1
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        args+=(-S "$d/res")
        pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
if [ -n "$changed" ] || [ ! -f "$T/resources.ap_" ] || [ ! -d "$T/generated-sources/r/raldadex" ] \
    || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer "$T/resources.ap_" | head -1)" ]; then
    aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
        -I /usr/share/android-framework-res/framework-res.apk \
        -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
        -J "$T/generated-sources/r" -F "$T/resources.ap_"
fi
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$T/classes/com/android/tools/test_config.properties"
