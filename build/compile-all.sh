#!/usr/bin/env bash
# Whole-tree compile: every Java file under src/main/java and stubs/ (the build's exclude list left
# out), with every error listed, then the number of errors per file. Works in a temporary folder,
# so several can run at once beside a Maven build. Usage: bash build/compile-all.sh [path-prefix]
# (with a prefix, the summary shows only files under it; the compile is still the whole tree).
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
if [ ! -f target/classpath.txt ] || ! ls target/aar-files/*.aar >/dev/null 2>&1; then
  mvn -q -B initialize >&2 || exit 1
fi
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
GEN_DIR=$tmp/gen bash build/prepare.sh >&2 || { echo "aapt failed" >&2; exit 1; }
cp=$(cat target/classpath.txt)
for j in target/aar/*/classes.jar; do cp=$cp:$root/$j; done
find src/main/java stubs "$tmp/gen" -name '*.java' 2>/dev/null > "$tmp/sources.txt"
javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -Xlint:none -d "$tmp/classes" \
  -cp "$cp" @"$tmp/sources.txt" 2> "$tmp/errors.txt"
rc=$?
cat "$tmp/errors.txt"
echo "== errors per file${1:+ under $1}:"
grep -oE '^[^ :]+\.java:[0-9]+: error' "$tmp/errors.txt" | cut -d: -f1 | grep "^${1:-}" | sort | uniq -c | sort -rn
echo "== total errors: $(grep -cE '\.java:[0-9]+: error' "$tmp/errors.txt")"
exit $rc
