#!/usr/bin/env bash
# Resource step for a Gradle-free Android build (run by Maven's antrun plugin at generate-sources).
# 1. unpacks every AAR that Maven copied to target/aar/{main,test}/*.aar into a folder of the same name
#    (and rewrites the two aapt2-only forms in their values/*.xml that aapt v1 rejects);
# 2. compiles src/main/res + every AAR's res/ with Debian's aapt (v1) against Debian's Android 10
#    framework-res.apk  ->  target/resources.ap_ (read by Robolectric)
#                           target/generated-sources/r/<app pkg>/R.java (final ids) + target/R.txt;
# 3. writes one small R.java per AAR package from that AAR's own R.txt with the merged (app) values,
#    non-final, as the Android Gradle plugin does (AAR code reads e.g. androidx.appcompat.R$attr).
set -euo pipefail
cd "$(dirname "$0")"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAR:-jar}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

for f in target/aar/main/*.aar target/aar/test/*.aar; do
  [ -e "$f" ] || continue
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "../$(basename "$f")")
    # <id name="x"/> -> <item type="id" name="x"/>;  drop format= on android:* attrs in declare-styleable
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
  fi
done

args=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
declare -A rtxt=()
for d in target/aar/main/*/; do
  [ -d "${d}res" ] && args+=(-S "${d}res")
  [ -d "${d}assets" ] && args+=(-A "${d}assets")
  if [ -s "${d}R.txt" ] && [ -f "${d}AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]* package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && rtxt[$p]="${rtxt[$p]:-} ${d}R.txt"
  fi
done
# aapt v1 rejects forward references (@id/x before @+id/x) that aapt2 accepts:
# declare every id named in the AARs' R.txt up front, as one more (lowest-priority) resource dir.
mkdir -p target/aar/ids/res/values
{ echo '<resources>'
  cat target/aar/main/*/R.txt 2>/dev/null | awk '$2=="id"{print "  <item type=\"id\" name=\""$3"\"/>"}' | sort -u
  echo '</resources>'; } > target/aar/ids/res/values/ids.xml
args+=(-S target/aar/ids/res)

rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${args[@]}" \
  -J target/generated-sources/r --output-text-symbols target -F target/resources.ap_

for p in "${!rtxt[@]}"; do
  out=target/generated-sources/r/${p//.//}/R.java
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$p" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; kind[k] = $1; next }
    { k = $2 " " $3
      if (!(k in val) || (k in done)) next
      done[k] = 1
      if (!($2 in seen)) { order[++n] = $2; seen[$2] = 1 }
      body[$2] = body[$2] "    public static " kind[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' target/R.txt ${rtxt[$p]} > "$out"
done
echo "aapt: $(( ${#args[@]} / 2 )) res/asset dirs linked; R for the app + ${#rtxt[@]} AAR packages"
