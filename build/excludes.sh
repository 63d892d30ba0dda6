#!/usr/bin/env bash
# Finds which first-commit files compile now and rewrites pom.xml's list of files not yet in the
# build: compiles every source (src/main/java, stubs/java, aapt's R), drops the files with errors,
# and compiles again until what is left compiles; prints each dropped file with its first error.
# Run after `mvn -B generate-sources` (it needs target/classes with the AARs' classes and R).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/compile.cp -DincludeScope=compile -DexcludeTypes=aar >/dev/null
cp="target/classes:$(cat target/compile.cp)"
out=target/excludes; rm -rf "$out"; mkdir -p "$out/classes"
find src/main/java $(ls -d stubs/java 2>/dev/null) target/generated-sources/aapt -name '*.java' 2>/dev/null | sort > "$out/all"
: > "$out/dropped"
while :; do
  grep -vxF -f "$out/dropped" "$out/all" > "$out/sources" || true
  if javac -nowarn -encoding UTF-8 -implicit:none -proc:none -Xmaxerrs 100000 -d "$out/classes" -cp "$cp" \
      @"$out/sources" > "$out/log" 2>&1; then break; fi
  grep -oE '^[^ :]+\.java:[0-9]+: error: .*' "$out/log" | sort -t: -k1,1 -u > "$out/errors"
  [ -s "$out/errors" ] || { cat "$out/log"; exit 1; }
  cut -d: -f1 "$out/errors" >> "$out/dropped"
  cat "$out/errors" >> "$out/reasons"
done
sort -o "$out/dropped" "$out/dropped"
python3 - "$out/dropped" <<'PY'
import re, sys
files = [l.strip() for l in open(sys.argv[1]) if l.strip().startswith('src/main/java/')]
lines = ''.join(f'            <exclude>{f[len("src/main/java/"):]}</exclude>\n' for f in files)
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- first-commit files not yet in the build -->\n).*?(          </excludes>)',
             lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
PY
echo "compiles: $(wc -l < "$out/sources") files; not yet in the build: $(wc -l < "$out/dropped")"
first=$(git rev-list --max-parents=0 HEAD | tail -n 1)
git ls-tree -r --name-only "$first" | grep -vxF -f - "$out/dropped" | sed 's/^/NOT COMPILING (not a first-commit file): /' || true
