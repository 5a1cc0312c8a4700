#!/usr/bin/env bash
# Recomputes the build's list of files still out (the block between the EXCLUDES markers in
# pom.xml): compiles the tree, leaves out every file with an error, and repeats until the rest
# compiles. Run it after a part's classes land; the README names the files that stay out.
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
[ -f target/classpath.txt ] || mvn -q -B initialize >&2 || exit 1
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
GEN_DIR=$tmp/gen bash build/prepare.sh >&2 || exit 1
cp=$(cat target/classpath.txt)
for j in target/aar/*/classes.jar; do cp=$cp:$root/$j; done
find src/main/java stubs -name '*.java' 2>/dev/null | sort > "$tmp/all.txt"
: > "$tmp/out.txt"
while true; do
  { grep -vxF -f "$tmp/out.txt" "$tmp/all.txt"; find "$tmp/gen" -name '*.java'; } > "$tmp/in.txt"
  rm -rf "$tmp/classes"
  javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -d "$tmp/classes" -cp "$cp" @"$tmp/in.txt" 2> "$tmp/err.txt"
  grep -oE '^(src/main/java|stubs)/[^ :]+\.java:[0-9]+: error' "$tmp/err.txt" | cut -d: -f1 | sort -u > "$tmp/new.txt"
  [ -s "$tmp/new.txt" ] || break
  cat "$tmp/new.txt" >> "$tmp/out.txt"
  echo "left out so far: $(wc -l < "$tmp/out.txt")" >&2
done
sed -E 's#^(src/main/java|stubs)/#            <exclude>#; s#[$]#?#g; s#$#</exclude>#' "$tmp/out.txt" | sort > "$tmp/block.txt"
python3 - "$tmp/block.txt" <<'PY'
import re, sys
block = open(sys.argv[1]).read()
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- EXCLUDES begin -->\n).*?( *<!-- EXCLUDES end -->)', lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
PY
echo "files left out: $(wc -l < "$tmp/out.txt")"
