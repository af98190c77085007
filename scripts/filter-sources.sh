#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
# Copies src/main/java into <out>, leaving out each path listed in build-excludes.txt
# (one path under src/main/java a line; '#' starts a comment). The build compiles <out>.
# Usage: filter-sources.sh <basedir> <out>
set -euo pipefail
basedir=$1 out=$2
rm -rf "$out" && mkdir -p "$out"
cp -r "$basedir/src/main/java/." "$out/"
n=0
if [ -f "$basedir/build-excludes.txt" ]; then
  while IFS= read -r line; do
    line=${line%%#*}; line=$(echo "$line" | xargs)
    [ -n "$line" ] || continue
    rm -rf "$out/$line"; n=$((n+1))
  done < "$basedir/build-excludes.txt"
fi
echo "filter-sources: $(find "$out" -type f | wc -l) files, $n excluded"
